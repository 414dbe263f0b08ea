package com.torsabex.mvc.aidl;

import com.torsabex.mvc.aidl.Task;

/**
 * The call the service makes on each registered client to hand back a finished task.
 */
interface IRemoteCallFromService {
	void receive(in Task task);
}
