/*
 * Background loop that, every 1.5 s, reads the search settings through SearchIO, starts or cancels
 * a SearchTask, and then writes AgentBuffer's devices to AgentIO. sdata is shared with the running
 * SearchTask and is read and changed only inside synchronized(sdata) here. A new task starts only
 * while sdata is not running, and each task gets the same LevelPool.
 */
package brasanex.snmpm.api;

import brasanex.snmpm.io.AgentIO;
import brasanex.snmpm.io.AppService;
import brasanex.snmpm.io.SearchIO;
import brasanex.tool.LevelPool;
import brasanex.tool.Tool;

/**
*  实现SearchData+AgentBuffer 读取操作
*/
public class ThreadBuffer extends Thread
{
	private AppService  service;
	//设备查找读取IO
	private SearchIO    searchIO;
	//IP设置的读写IO
	private AgentIO     agentIO;
	//搜索任务使用的池
	private LevelPool   pool  = new LevelPool(1);
	//设备查找：配置信息
	private SearchData  sdata = new SearchData();
	//设备查找：任务
	private SearchTask  searchTask;

	/**
	*	通过service获取SearchIO+AgentIO
	*/
	public ThreadBuffer(AppService  service)
	{
		super();
		this.service   = service;
		this.searchIO  = service.getSearchIO();
		this.agentIO   = service.getAgentIO();
	}


	/**
	*  循环读取SearchIO并更新AgentIO
	*/
	public void run()
	{
		try {
			// Once at start, sdata is marked complete and written back before the loop begins.
			sdata.complete();
			searchIO.writeComplete(sdata);
		} catch(Exception e) {
		}

		while (true) {
			try {
				// Errors in one round are swallowed so the loop keeps going.
				runOne();
			} catch (Exception e) {
			}
			Tool.sleep(1500L);
		}
	}


	/**
	*    searchIO readSearchData
	*    searchData.running不为true 读取配置的SearchData
	*    如果正确 isCancel==false && 有ip list搜索 启动搜索任务
	*/
	private void runOne()
	{
		try {
			synchronized(sdata) {
				if (sdata.getRunning()) {
					//读取 searchData.cancel getCancel()
					searchIO.readCancel(sdata);
					// A cancel stops the task and drops the reference, but this branch does not
					// clear sdata's running flag.
					if (sdata.getCancel() && searchTask != null) {
						searchTask.stopSearch();
						searchTask = null;
					}
				} else { 
					//读取 searchData
				    searchIO.readSearchData(sdata);
					// A task starts only with a valid IP set and no cancel, and running is set
					// first so the next round checks for cancel instead of starting a second task.
					if (sdata.validIP() && !sdata.getCancel()) { 
					    //更改在工作状态了
						sdata.setRunning(true);
						//创建搜索任务并在新线程中运行
						searchTask = new SearchTask(service, sdata, pool);
						Thread t= new Thread(searchTask);
						t.start();
					}
				}
			}
		} catch (Exception e) {
			LogSnmp.log().log(LogSnmp.message(e));
		}

		try {
			//把AgentBuffer中的设备更新到agentIO
			agentIO.updateAgents(AgentBuffer.instance());
		} catch(Exception e) {
			LogSnmp.log().log(LogSnmp.message(e));
		}
	}


}
