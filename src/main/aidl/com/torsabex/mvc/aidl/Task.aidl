package com.torsabex.mvc.aidl;

parcelable Task;
