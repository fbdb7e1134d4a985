/*
 * Implements the workflow service by handing each call to a per-caller BasicWorkflow engine, to
 * the configuration, history and rights helpers held in the fields, or to a new
 * RunFlowFileInfoJdbcImpl built for each query. Starting an instance and performing an action both
 * run the engine first, then read the instance's current steps and, when the process configuration
 * names a business table with key, id and status columns, write the first current step id back to
 * that table. doAction also saves an approval record, clears earlier appointed groups and users,
 * and may appoint new ones for the next step. The single-result lookups return the first element
 * of their list counterparts, or null. Exceptions from doInitialize and doAction are rethrown
 * wrapped in RuntimeException.
 */
package com.opensymphony.workflow.service;

import com.opensymphony.engineassistant.po.MyJobMessage;
import com.opensymphony.engineassistant.po.Process;
import com.opensymphony.engineassistant.po.WfJHistoryoperation;
import com.opensymphony.engineassistant.po.WorkflowActivity;
import com.opensymphony.engineassistant.po.WorkflowEvent;
import com.opensymphony.engineassistant.util.RightControl;
import com.opensymphony.engineassistant.util.RightControlImpl;
import com.opensymphony.engineassistant.util.RunFlowFileInfo;
import com.opensymphony.engineassistant.util.RunFlowFileInfoJdbcImpl;
import com.opensymphony.engineassistant.util.WorkflowFileControll;
import com.opensymphony.engineassistant.util.WorkflowFileControllImpl;
import com.opensymphony.engineassistant.util.WorkflowHistoryControll;
import com.opensymphony.engineassistant.util.WorkflowHistoryControllImpl;
import com.opensymphony.engineassistant.util.WorkflowTest;
import com.opensymphony.workflow.Workflow;
import com.opensymphony.workflow.basic.BasicWorkflow;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 【新流程的工作流引擎系统】工作流API服务实现类
 */
public class WorkflowServiceImpl implements WorkflowService {
	/**
	 * These three helpers are created once per service instance and shared by every call on it;
	 * rightControl covers appointments, to-do messages and filtering of available workflows.
	 */
	private RightControl rightControl = new RightControlImpl();

	private WorkflowHistoryControll hisControl = new WorkflowHistoryControllImpl();

	private WorkflowFileControll fileControl = new WorkflowFileControllImpl();

	@Override
	public List<Process> getWorkflowList() {
		return fileControl.getWorkflowList();
	}

	@Override
	public String getWorkflowType(String workflowCode) {
		String res = fileControl.getWorkflowType(workflowCode);
		// A null or empty type means the code has no configured workflow, so this throws rather
		// than returning a value that getAvailableWorkflowInstances would go on to query with.
		if (res == null || res.equals("")) {
			throw new RuntimeException("没有配置" + workflowCode + "的工作流程!");
		}
		return res;
	}

	@Override
	public WorkflowActivity findFirstStep(String workflowCode, Map contextMap) {
		// A new reader is built on every call, so no state is carried between queries.
		RunFlowFileInfo wfControl = new RunFlowFileInfoJdbcImpl(null);
		return wfControl.findFirstStep(workflowCode, contextMap);
	}

	@Override
	public long doInitialize(String workflowCode, String workerCode) {
		// Passes a null busiId, so this overload never writes to the business table at start-up.
		return doInitialize(workflowCode, workerCode, null);
	}

	@Override
	public long doInitialize(String workflowCode, String workerCode, String busiId) {
		try {
			Process p = fileControl.getWorkflowInfo(workflowCode);
			Workflow wf = new BasicWorkflow(workerCode);
			// Starts an engine instance of the configured workflow type with initial action 1000
			// and no inputs; the returned id is the entryId that every other method expects.
			long entryId = wf.initialize(p.getWorkflowType(), 1000, null);
			// The business-table write-back happens only when all four column names are
			// configured; otherwise the new id is returned without touching any table.
			if (p.getTableName() != null && p.getTableKeyColName() != null && p.getWfIdColName() != null
					&& p.getWfStatusColName() != null) {
				List<WorkflowActivity> list = this.getCurrentSteps(entryId);
				Long nextStep = null;
				if (list != null && list.size() > 0) {
					// Only the first current step is used, even if the new instance has several.
					nextStep = list.get(0).getStepId();
				}
				if (nextStep != null && busiId != null) { // 有业务数据时更新业务表
					fileControl.updateBusinessInfoForInit(p, entryId, nextStep, busiId);
				}
			}
			return entryId;
		} catch (Throwable e) {
			// Catches Throwable, so Errors as well as checked exceptions come back as
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void doAction(Long entryId, String workerCode, Long actionId, String opinion, Map contextMap, String... appointNextRoleOrPerson) {
		if (entryId == null || workerCode == null || actionId == null) {
			throw new RuntimeException("接口WorkflowService中doAction方法的entryId,workerCode,actionId参数均不能为空!");
		}
		try {
			Workflow wf = new BasicWorkflow(workerCode);
			// 保存审批意见
			WfJHistoryoperation record = new WfJHistoryoperation();
			// The step is looked up before the engine runs the action, while the current steps
			// still include the step that offers actionId.
			WorkflowActivity step = getCurrentStepByActionId(entryId, actionId);
			if (step != null) {
				record.setStepId(step.getStepId());
				record.setStepName(step.getStepName());
				record.setActionName(getActionName(step.getActions(), actionId));
			} else { // 流程作废
				record.setStepId(0L);
				record.setActionName("作废");
			}
			record.setEntryId(entryId);
			record.setActionId(actionId);
			record.setCaller(workerCode);
			record.setOpinion(opinion);
			// The engine action runs before the record is saved, so if the action throws, no
			// history entry is written.
			wf.doAction(entryId, actionId.intValue(), contextMap);
			hisControl.saveApproveOpinion(record);

			// 清除之前指定的角色组和用户
			rightControl.removeAppointGroupsAndUsers(entryId);

			// 如果下一环节是唯一的，则设置指定角色或人员
			List<WorkflowActivity> currentStepsList = this.getCurrentSteps(entryId);
			// Appointments are made only when the action leaves exactly one current step; with
			// none or several, nothing is appointed.
			if (currentStepsList != null && currentStepsList.size() == 1) {
				WorkflowActivity _step = currentStepsList.get(0);
				// At least two values are needed: index 0 holds roles and index 1 holds persons,
				// and roles win. For example ("R1","u1") appoints group R1 only, while ("","u1")
				// appoints user u1.
				if (appointNextRoleOrPerson != null && appointNextRoleOrPerson.length > 1) {
					String nextRoles = appointNextRoleOrPerson[0];
					String nextPersons = appointNextRoleOrPerson[1];
					if (nextRoles != null && !"".equals(nextRoles)) {
						rightControl.appointNextGroups(entryId, _step.getStepId(), nextRoles);
					} else if (nextPersons != null && !"".equals(nextPersons)) {
						rightControl.appointNextUsers(entryId, _step.getStepId(), nextPersons);
					}
				}
			}

			// Here the process is found by instance id, whereas doInitialize looks it up by
			// workflow code.
			Process p = fileControl.getWorkflowInfo(entryId);
			if (p.getTableName() != null && p.getTableKeyColName() != null && p.getWfIdColName() != null
					&& p.getWfStatusColName() != null) {
				List<WorkflowActivity> list = this.getCurrentSteps(entryId);
				Long nextStep = null;
				if (list != null && list.size() > 0) {
					nextStep = list.get(0).getStepId();
				}
				// Unlike doInitialize, this update runs even when no current step remains, passing
				// a null step id.
				fileControl.updateBusinessInfo(p, entryId, nextStep);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 根据actionId获得当前步骤
	 * 
	 * @Title: getCurrentStepByActionId
	 * @param entryId
	 * @param actionId
	 * @return
	 */
	private WorkflowActivity getCurrentStepByActionId(Long entryId, Long actionId) {
		// The first step in list order that offers actionId is returned; null is returned when
		// there are no steps or none matches.
		List<WorkflowActivity> steps = this.getCurrentSteps(entryId);
		if (steps != null && steps.size() > 0) {
			for (WorkflowActivity step : steps) {
				List<WorkflowEvent> actions = step.getActions();
				if (actions != null && actions.size() > 0) {
					for (WorkflowEvent action : actions) {
						// Long ids are compared by value with equals, not by reference.
						if (action.getActionId().equals(actionId)) {
							return step;
						}
					}
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * 
	 * 根据actionId获得action名称
	 * 
	 * @Title: getActionName
	 * @param actions
	 * @param actionId
	 * @return
	 */
	private String getActionName(List<WorkflowEvent> actions, Long actionId) {
		// Returns an empty name when no action matches; doAction only calls this with the actions
		// of a step found by the same id.
		for (WorkflowEvent action : actions) {
			if (action.getActionId().equals(actionId)) {
				return action.getActionName();
			}
		}
		return "";
	}

	@Override
	public List<WfJHistoryoperation> getDocumentationOpinions(long entryId) {
		// Returns the same history list as getApproveList.
		return hisControl.getApproveOpinion(entryId);
	}

	@Override
	public Long[] getAvailableWorkflowInstances(String workflowCode) {
		// Throws when the code has no configured workflow.
		String workflowType = getWorkflowType(workflowCode);
		WorkflowTest test = new WorkflowTest();
		return test.getAvailableWorkflowInstances(workflowType);
	}

	@Override
	public List<WorkflowEvent> getActions(Long entryId) {
		// Only the actions of the first current step are returned.
		WorkflowActivity step = getCurrentStep(entryId);
		if (step != null) {
			return step.getActions();
		} else {
			return null;
		}
	}

	@Override
	public WorkflowActivity getCurrentStep(Long entryId) {
		List<WorkflowActivity> steps = this.getCurrentSteps(entryId);
		if (steps != null && steps.size() > 0) {
			return steps.get(0);
		} else {
			return null;
		}
	}

	@Override
	public List<WorkflowActivity> getCurrentSteps(Long entryId) {
		RunFlowFileInfo wfControl = new RunFlowFileInfoJdbcImpl(null);
		return wfControl.getCurrentSteps(entryId);
	}

	@Override
	public List<WorkflowActivity> getCurrentSteps(Long entryId, String workerCode) {
		RunFlowFileInfo wfControl = new RunFlowFileInfoJdbcImpl(null);
		return wfControl.getCurrentSteps(entryId, workerCode);
	}

	/**
	 * 判断action是否在actions列表中
	 * 
	 * @Title: isInAvailableActions
	 * @param actions
	 * @param action
	 * @return
	 */
	private boolean isInAvailableActions(int[] actions, int action) {
		for (int a : actions) {
			if (action == a) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<WorkflowActivity> findCurrentSteps(Long entryId, String workerCode, Map contextMap) {
		RunFlowFileInfo wfControl = new RunFlowFileInfoJdbcImpl(null);
		Workflow wf = new BasicWorkflow(workerCode);
		// Steps are those visible to the worker; each step's action list is then trimmed in place
		// to the ids the engine reports as available for contextMap. For example, engine ids [2,5]
		// and step actions 2, 3 and 5 leave 2 and 5.
		List<WorkflowActivity> steps = wfControl.getCurrentSteps(entryId, workerCode);
		int[] actions = wf.getAvailableActions(entryId, contextMap);
		if (steps != null && steps.size() > 0) {
			for (WorkflowActivity step : steps) {
				List<WorkflowEvent> events = step.getActions();
				// Removing through the iterator avoids ConcurrentModificationException; each
				// step's action list must be non-null and allow removal.
				for (Iterator<WorkflowEvent> i = events.iterator(); i.hasNext();) {
					WorkflowEvent event = i.next();
					if (!isInAvailableActions(actions, event.getActionId().intValue())) {
						i.remove();
					}
				}
			}
			return steps;
		} else {
			// Returns null rather than an empty list when the worker sees no current steps.
			return null;
		}
	}

	@Override
	public List<MyJobMessage> getMyJobMessage(String workerCode) {
		return rightControl.getMyJobMessage(workerCode);
	}

	@Override
	public WorkflowActivity getNextStep(Long entryId, Long actionId) {
		List<WorkflowActivity> steps = this.getNextSteps(entryId, actionId);
		if (steps != null && steps.size() > 0) {
			return steps.get(0);
		} else {
			return null;
		}
	}

	@Override
	public List<WorkflowActivity> getNextSteps(Long entryId, Long actionId) {
		RunFlowFileInfo wfControl = new RunFlowFileInfoJdbcImpl(null);
		return wfControl.getNextSteps(entryId, actionId);
	}

	@Override
	public String getAvailableWorkflow(String workflowCode, String workerCode) {
		// Empty strings are rejected as well as nulls.
		if (workflowCode == null || "".equals(workflowCode) || workerCode == null || "".equals(workerCode)) {
			throw new RuntimeException("WorkflowService接口中getAvailableWorkflow方法的参数workflowCode,workerCode均不能为空!");
		}
		// The single code is wrapped in an array so that both overloads resolve types through
		// getAllWorkflowTypes.
		String workflowTypes = fileControl.getAllWorkflowTypes(new String[] { workflowCode });
		return rightControl.getAvailableWorkflow(workflowTypes, workerCode);
	}

	@Override
	public String getAvailableWorkflow(String[] workflowCodes, String workerCode) {
		// An empty array is rejected the same way as a null one.
		if (workflowCodes == null || workflowCodes.length <= 0 || workerCode == null || "".equals(workerCode)) {
			throw new RuntimeException("WorkflowService接口中getAvailableWorkflow方法的参数workflowCodes,workerCode均不能为空!");
		}
		String workflowTypes = fileControl.getAllWorkflowTypes(workflowCodes);
		return rightControl.getAvailableWorkflow(workflowTypes, workerCode);
	}

	@Override
	public List<WfJHistoryoperation> getApproveList(Long entryId) {
		return hisControl.getApproveOpinion(entryId);
	}
	
	@Override
	public List<WorkflowActivity> getCurrentStepsInfo(Long entryId, String workerCode) {
		RunFlowFileInfo wfControl = new RunFlowFileInfoJdbcImpl(null);
		return wfControl.getCurrentStepsInfo(entryId);
	}
}
