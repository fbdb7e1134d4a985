/*
 * Contract for appointing roles or workers to a step and for finding the workflow instances a
 * worker may handle now.
 */
package com.opensymphony.engineassistant.util;

import com.opensymphony.engineassistant.po.MyJobMessage;

import java.util.List;

/**
 * 经办权限：指定下一环节的角色或人员，查询职工可经办的实例
 */
public interface RightControl {

	void removeAppointGroupsAndUsers(Long entryId);

	void appointNextGroups(Long entryId, Long stepId, String roles);

	void appointNextUsers(Long entryId, Long stepId, String workers);

	String getAvailableWorkflow(String workflowTypes, String workerCode);

	List<MyJobMessage> getMyJobMessage(String workerCode);
}
