/*
 * Base type for queued BLE operations. Each action carries an ActionType tag, an Option with
 * timing and chunk-size settings, and an ActionStatues value that code outside this class moves
 * along with setStatues. The on* methods are empty hooks that subclasses or anonymous overrides
 * fill in, and the existing notes ask that they return quickly.
 */
package com.mt.sdk.ble.model;

public class BLEBaseAction{
	/**
	 * Every action starts as WAITTING, and nothing in this class changes it except setStatues.
	 */
	private ActionStatues statues=ActionStatues.WAITTING;
	private ActionType actiontype=ActionType.UNKNOW;
	/**
	 * Protected so that subclasses can read the chunk length straight from it when they split
	 * data; setOption may replace it later.
	 */
	protected Option option; 
	
	/**
	 * 基础数据通讯action 做为所有 自定义的action的父类  
	 * @param actiontype 
	 * @param option
	 */
	public BLEBaseAction(ActionType actiontype , Option option) {
		super();
		this.actiontype = actiontype;
		this.option = option;
	}


	/**
	 * 获取 队列action类型
	 * @return
	 */
	public ActionType getActiontype() {
		return actiontype;
	}

	/**
	 * 获取 配置 
	 * @return
	 */
	public Option getOption() {
		return option;
	}

	/**
	 * 获取 action状态
	 * @return
	 */
	public ActionStatues getStatues() {
		return statues;
	}

	/**
	 * 数据传输被取消的方法  此函数不能为耗时操作  
	 */
	public void onCancel(){
		
	}
	
	/**
	 * 数据传输失败     此函数不能为耗时操作 
	 * @param mterro
	 */
	public void onFail(ErroCode mterro){
		
	}
	
	/**
	 * 数据传输开始   此函数不能为耗时操作 
	 */
	public void onStart(){
		
	}
	
	/**
	 * 数据传输成功     此函数不能为耗时操作 
	 */
	public void onSuccess(){
		
	}
	
	/**
	 * 配置队列 action类型
	 * @param actiontype
	 */
	public void setActiontype(ActionType actiontype) {
		this.actiontype = actiontype;
	}
	
	/**
	 * 配置 
	 * @param option
	 */
	public void setOption(Option option) {
		this.option = option;
	}
	
	/**
	 * 配置 action状态
	 * @param statues
	 */
	public void setStatues(ActionStatues statues) {
		this.statues = statues;
	}






	//===============================================================================================================
	//==================================内部类===========================================================================
	//===============================================================================================================
	/**
	 * 数据传输配置
	 */
	public static class Option{

		private int timeout= 0;
		/**
		 * Bytes per chunk. Subclasses slice their payload into pieces of this length, so 20 splits
		 * 45 bytes into pieces of 20, 20 and 5.
		 */
		private int perlenght = 20;
		private int waittime = 0 ;
		/**
		 * Only the timeout is set here; perlenght stays 20 and waittime stays 0 until changed.
		 */
		public Option(int timeout) {
			this.timeout = timeout;
		}
		public int getPerlenght() {
			return perlenght;
		}
		public int getTimeout() {
			return timeout;
		}
		public int getWaittime() {
			return waittime;
		}
		public void setPerlenght(int perlenght) {
			this.perlenght = perlenght;
		}
		public void setTimeout(int timeout) {
			this.timeout = timeout;
		}
		public void setWaittime(int waittime) {
			this.waittime = waittime;
		}
		
	}

	/**
	 * 队列action类型
	 */
	public enum ActionType{
		UNKNOW,READCHACT, WRITECHACT,READRSSI,WRITEDESCRIPTOR,READDESCRIPTOR, WRITECHACTWITHACK,SENDBIGDATAS
	}

	/**
	 * action状态
	 */
	public enum ActionStatues{
		WAITTING, RUNING, DONE, CANCEL;
	}
	
	
}
