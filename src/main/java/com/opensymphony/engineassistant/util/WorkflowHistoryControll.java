/*
 * Contract for storing approval opinions and reading back those of one entry.
 */
package com.opensymphony.engineassistant.util;

import com.opensymphony.engineassistant.po.WfJHistoryoperation;

import java.util.List;

/**
 * 审批意见的保存与查询
 */
public interface WorkflowHistoryControll {

	void saveApproveOpinion(WfJHistoryoperation record);

	List<WfJHistoryoperation> getApproveOpinion(Long entryId);
}
