package com.opensymphony.workflow.service;

import com.opensymphony.engineassistant.po.MyJobMessage;
import com.opensymphony.engineassistant.po.Process;
import com.opensymphony.engineassistant.po.WfJHistoryoperation;
import com.opensymphony.engineassistant.po.WorkflowActivity;
import com.opensymphony.engineassistant.po.WorkflowEvent;

import java.util.List;
import java.util.Map;

/**
 * 【新流程的工作流引擎系统】工作流API服务接口
 */
public interface WorkflowService {

	/**
	 * The implementation throws a RuntimeException instead of returning null or an empty string
	 * when no type is configured for the code.
	 */
	String getWorkflowType(String workflowCode);

	/**
	 * The context map is passed through to the first-step lookup, so the step returned can depend
	 * on its values.
	 */
	WorkflowActivity findFirstStep(String workflowCode, Map contextMap);

	List<Process> getWorkflowList();

	/**
	 * 创建一个新的工作流实例，并创建实例id
	 * 
	 * @param workflowCode
	 *            工作流编码
	 * @param workerCode
	 *            发起人职工编号，发起人账号，即登录名
	 * @return 【返回创建的流程实例id】
	 */
	long doInitialize(String workflowCode, String workerCode);

	/**
	 * The business table is updated only when busiId is non-null and the process configures the
	 * table, key column, id column and status column. The two-argument form passes null, so it
	 * never updates the business table.
	 */
	long doInitialize(String workflowCode, String workerCode, String busiId);

	/**
	 * 经办一项工作流的任务<br>
	 * 
	 * @param entryId
	 *            工作流的实例id，由doInitialize方法返回的实例id
	 * @param workerCode
	 *            经办人的职工编号，登录账号，登录名
	 * @param actionId
	 *            动作的id,非空
	 * @param opinion
	 *            审批意见，可以为空
	 * @param contextMap
	 *            由具体的流程需要动态设置的数据
	 * @param appointNextRoleOrPerson
	 *            指定下一环节角色编码或用户编码
	 */
	void doAction(Long entryId, String workerCode, Long actionId, String opinion, Map contextMap, String... appointNextRoleOrPerson);

	/**
	 * 取得一份公文的审批意见<br>
	 * 
	 * @param entryId
	 *            流程实例id，workflow_id
	 * @return
	 */
	List<WfJHistoryoperation> getDocumentationOpinions(long entryId);

	/**
	 * 根据工作流编码取得该职工可用的工作流
	 * 
	 * @param workflowCode
	 * @param workerCode
	 * @return
	 */
	String getAvailableWorkflow(String workflowCode, String workerCode);

	/**
	 * Throws if the array is null or empty, or if workerCode is null or empty.
	 */
	String getAvailableWorkflow(String[] workflowCode, String workerCode);

	/**
	 * 根据传入的流程code,取得可用的流程实例id
	 * 
	 * @param workflowCode
	 * @return
	 */
	Long[] getAvailableWorkflowInstances(String workflowCode);

	/**
	 * 根据流程实例ID获得所有可以执行的动作
	 * 
	 * @param entryId
	 * @return
	 */
	List<WorkflowEvent> getActions(Long entryId);

	/**
	 * 根据流程实例取得当前的流程节点
	 * 
	 * @param entryId
	 * @return
	 */
	WorkflowActivity getCurrentStep(Long entryId);

	/**
	 * 取得当前流程实例id的状态在流程配置文件中对应的环节
	 * 
	 * @param entryId
	 *            实例id
	 * @return 配置文件流程中相应的step环节列表
	 */
	List<WorkflowActivity> getCurrentSteps(Long entryId);

	/**
	 * Same lookup as getCurrentSteps(Long), but the worker code is also passed to the step query.
	 */
	List<WorkflowActivity> getCurrentSteps(Long entryId, String workerCode);

	/**
	 * 查询当前流程实例可执行的步骤步骤
	 * 
	 * @param entryId
	 *            流程实例
	 * @param workerCode
	 *            当前用户
	 * @param contextMap
	 *            环境变量
	 * @return
	 */
	List<WorkflowActivity> findCurrentSteps(Long entryId, String workerCode, Map contextMap);

	/**
	 * 通过方法，获取我的待办--给给定的人返回对应的可办事项
	 * 
	 * @param workerCode
	 *            给定登录人，即职工代码
	 * @return 返回给登陆人对应的待办事项或可以查看的已办事项列表
	 */
	List<MyJobMessage> getMyJobMessage(String workerCode);

	/**
	 * 根据当前环节，传入action 取得下一步环节信息 如果有多个，只返回第一个
	 * 
	 * @param entryId
	 *            流程实例
	 * @param actionId
	 *            动作id
	 */
	WorkflowActivity getNextStep(Long entryId, Long actionId);

	/**
	 * 获取下一流程，返回所有可能的出口流程实例
	 * 
	 * @param entryId
	 * @param actionId
	 * @return
	 */
	List<WorkflowActivity> getNextSteps(Long entryId, Long actionId);

	/**
	 * 取得流程审批意见
	 * 
	 * @param entryId
	 * @return
	 */
	List<WfJHistoryoperation> getApproveList(Long entryId);
	
	/**
	 * 取得当前步环节信息
	 * @param entryId
	 * @param workerCode
	 * @return
	 */
	List<WorkflowActivity> getCurrentStepsInfo(Long entryId, String workerCode);
}
