/*
 * Marker interface for actions run inside the service, adding nothing to IAction.
 */
package com.torsabex.mvc.model.serviceaction.common;

import com.torsabex.mvc.model.common.IAction;

public interface ISAction extends IAction{
}
