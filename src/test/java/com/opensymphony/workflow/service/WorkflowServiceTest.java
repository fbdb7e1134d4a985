/*
 * Integration tests that drive WorkflowServiceImpl against the JNDI data source. A one-time setup
 * adds a DOC business table, its configuration, step roles and worker roles, and each test starts
 * with empty instance, appointment and DOC tables. Most tests start an instance bound to DOC row
 * A1, then check the service's answers and that row. In the test data, step 1 belongs to role
 * clerk and step 2 to role leader. Worker zhang is a clerk, li and wang are leaders, and zhao
 * holds only boss.
 */
package com.opensymphony.workflow.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.opensymphony.engineassistant.po.MyJobMessage;
import com.opensymphony.engineassistant.po.Process;
import com.opensymphony.engineassistant.po.WfJHistoryoperation;
import com.opensymphony.engineassistant.po.WorkflowActivity;
import com.opensymphony.engineassistant.util.DBHelper;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 通过WorkflowServiceImpl测试工作流API的各项功能
 */
public class WorkflowServiceTest {
	private WorkflowService service = new WorkflowServiceImpl();

	@BeforeClass
	public static void setUpConfiguration() {
		// Column names match the configuration inserted next: key ID, entry id WF_ID, step STATUS.
		DBHelper.update("CREATE TABLE DOC (ID VARCHAR(20) PRIMARY KEY, WF_ID BIGINT, STATUS BIGINT)");
		DBHelper.update("INSERT INTO WF_C_PROCESS VALUES ('doc', 'document', 'DOC', 'ID', 'WF_ID', 'STATUS')");
		DBHelper.update("INSERT INTO WF_C_STEPROLE VALUES ('document', 1, 'clerk'), ('document', 2, 'leader')");
		// Role boss is linked to no step, so zhao can act only through an appointment.
		DBHelper.update("INSERT INTO WF_C_WORKERROLE VALUES ('zhang', 'clerk'), ('li', 'leader'), ('wang', 'leader'), ('zhao', 'boss')");
	}

	@Before
	public void clearInstances() {
		// Configuration tables are kept; only instances, appointments and business rows are
		// removed, so tests don't see each other's entries.
		for (String table : new String[] { "OS_CURRENTSTEP", "OS_WFENTRY", "WF_J_APPOINT", "DOC" }) {
			DBHelper.update("DELETE FROM " + table);
		}
	}

	private long start() {
		// Row A1 starts with empty WF_ID and STATUS.
		DBHelper.update("INSERT INTO DOC (ID) VALUES ('A1')");
		// Starts a 'doc' instance for zhang bound to A1 and returns its entry id.
		return service.doInitialize("doc", "zhang", "A1");
	}

	private Object[] businessRow() {
		// Returns [WF_ID, STATUS] of row A1.
		return DBHelper.query("SELECT WF_ID, STATUS FROM DOC WHERE ID = 'A1'").get(0);
	}

	@Test
	public void listsWorkflows() {
		Process p = service.getWorkflowList().get(0);
		assertEquals("doc", p.getWorkflowCode());
	}

	@Test
	public void looksUpWorkflowType() {
		assertEquals("document", service.getWorkflowType("doc"));
	}

	@Test
	public void findsFirstStep() {
		WorkflowActivity step = service.findFirstStep("doc", null);
		assertEquals("起草", step.getStepName());
		assertEquals("提交", step.getActions().get(0).getActionName());
	}

	@Test
	public void initializeBindsBusinessRow() {
		long id = start();
		// After initialization the row holds the entry id and step 1.
		assertArrayEquals(new Object[] { id, 1L }, businessRow());
	}

	@Test
	public void actionMovesAppointsAndFinishes() {
		long id = start();
		// zhang takes action 1 with an opinion; of the last two arguments (roles, then workers)
		// only worker wang is appointed.
		service.doAction(id, "zhang", 1L, "请审批", null, null, "wang");
		assertArrayEquals(new Object[] { id, 2L }, businessRow());
		List<WorkflowActivity> steps = service.getCurrentSteps(id, "wang");
		assertEquals("审批", steps.get(0).getStepName());
		assertEquals(2, steps.get(0).getActions().size());
		// li is a leader, but wang's appointment replaces the step role for this step.
		assertTrue(service.getCurrentSteps(id, "li").isEmpty());
		// Action 2 ends the flow: no current steps remain and STATUS becomes null.
		service.doAction(id, "wang", 2L, "同意", null);
		assertTrue(service.getCurrentSteps(id).isEmpty());
		assertNull(businessRow()[1]);
	}

	@Test
	public void readsOpinions() {
		long id = start();
		try {
			// Action 2 is not offered on step 1, so the call must throw.
			service.doAction(id, "zhang", 2L, "x", null);
			fail();
		} catch (RuntimeException e) {
		}
		service.doAction(id, "zhang", 1L, "请审批", null);
		WfJHistoryoperation h = service.getApproveList(id).get(0);
		assertEquals("起草 提交 zhang 请审批", h.getStepName() + " " + h.getActionName() + " " + h.getCaller() + " " + h.getOpinion());
		// The second read method also sees exactly the one saved opinion.
		assertEquals(1, service.getDocumentationOpinions(id).size());
	}

	@Test
	public void readsCurrentSteps() {
		long id = start();
		// A fresh instance is on step 1, whose first action is 1.
		assertEquals(Long.valueOf(1), service.getCurrentStep(id).getStepId());
		assertEquals(Long.valueOf(1), service.getActions(id).get(0).getActionId());
		assertEquals("起草", service.getCurrentStepsInfo(id, "zhang").get(0).getStepName());
	}

	@Test
	public void findsStepsOfWorker() {
		long id = start();
		// li holds leader, not clerk, so step 1 is not his.
		assertTrue(service.getCurrentSteps(id, "li").isEmpty());
		assertEquals("提交", service.findCurrentSteps(id, "zhang", null).get(0).getActions().get(0).getActionName());
	}

	@Test
	public void findsNextSteps() {
		long id = start();
		assertEquals("审批", service.getNextStep(id, 1L).getStepName());
		// Action 1 has a single target, step 审批.
		assertEquals(1, service.getNextSteps(id, 1L).size());
	}

	@Test
	public void findsAvailableWorkflow() {
		long id = start();
		// A single handleable entry gives its id alone, with no commas.
		assertEquals(String.valueOf(id), service.getAvailableWorkflow("doc", "zhang"));
		// li cannot handle step 1, so the array form returns an empty string.
		assertEquals("", service.getAvailableWorkflow(new String[] { "doc" }, "li"));
	}

	@Test
	public void listsActiveInstances() {
		long id = start();
		assertArrayEquals(new Long[] { id }, service.getAvailableWorkflowInstances("doc"));
	}

	@Test
	public void summarizesJobs() {
		start();
		// zhang, a clerk, has one document entry waiting on step 1.
		MyJobMessage m = service.getMyJobMessage("zhang").get(0);
		assertEquals("document", m.getWorkflowType());
		assertEquals(Long.valueOf(1), m.getCount());
	}

	@Test
	public void appointedRoleOverridesStepRolesUntilNextAction() {
		long id = start();
		// Appoints role boss rather than a worker for the next step.
		service.doAction(id, "zhang", 1L, null, null, "boss", null);
		// While the appointment exists, leader li loses step 2 in all three queries.
		assertTrue(service.getCurrentSteps(id, "li").isEmpty());
		assertTrue(service.getMyJobMessage("li").isEmpty());
		assertEquals("", service.getAvailableWorkflow("doc", "li"));
		assertEquals(1, service.getCurrentSteps(id, "zhao").size());
		// zhao may act through the boss appointment; the next call expects action 1 to be allowed
		// again afterwards.
		service.doAction(id, "zhao", 3L, null, null);
		service.doAction(id, "zhang", 1L, null, null);
		// With no appointment on the new step 2, li qualifies through WF_C_STEPROLE again.
		assertEquals(1, service.getCurrentSteps(id, "li").size());
	}

	@Test
	public void globalActionVoidsInstance() {
		// Started without a business id, so no DOC row is bound.
		long id = service.doInitialize("doc", "zhang");
		// Action 99 must record one opinion with step id 0 and action name 作废, and the entry must
		// no longer be listed with STATE 1.
		service.doAction(id, "zhang", 99L, "作废原因", null);
		List<WfJHistoryoperation> list = service.getApproveList(id);
		assertEquals(1, list.size());
		assertEquals(Long.valueOf(0), list.get(0).getStepId());
		assertEquals("作废", list.get(0).getActionName());
		assertEquals(0, service.getAvailableWorkflowInstances("doc").length);
	}

	@Test
	public void rejectsMissingArgumentsAndUnknownCode() {
		try {
			// A null entry id must raise an exception whose message names doAction.
			service.doAction(null, "zhang", 1L, null, null);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("doAction"));
		}
		try {
			// An empty code or an empty worker code must raise an exception naming the parameter,
			// and an unknown code must raise the exact not-configured message.
			service.getAvailableWorkflow("", "zhang");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("workflowCode,"));
		}
		try {
			service.getAvailableWorkflow(new String[] { "doc" }, "");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("workflowCodes,"));
		}
		try {
			service.getWorkflowType("none");
			fail();
		} catch (RuntimeException e) {
			assertEquals("没有配置none的工作流程!", e.getMessage());
		}
	}
}
