package com.base.project;

import com.framework.beans.InstallerContext2;

/**
 * Gives the model of the project that is open, for components that edit parts of it.
 */
public interface ProjectModelSource {

    InstallerContext2 getProjectModel();
}
