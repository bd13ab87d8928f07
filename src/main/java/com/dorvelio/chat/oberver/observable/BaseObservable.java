package com.dorvelio.chat.oberver.observable;

import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.chat.oberver.Observer;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;

/**
 * 所有你能继承，就继承!
 * 
 * @param <T>
 *            数据包装类，即你想要数据什么类型，就传什么类型
 */
public abstract class BaseObservable<T> {

	protected List<Observer> observers = new ArrayList<Observer>();

	protected T data;//所有的数据都put这里面来了。

	/**
	 * 注册一个观察者
	 * @param observer
	 */
	public void registerObserver(Observer observer) {

		if(observer==null){
			throw new NullPointerException("观察者不能为空");
		}

		synchronized(this){
			if(!observers.contains(observer)){
				observers.add(observer);
			}
		}
		
		if(this instanceof NewMessageObservable){
			Logger.log("bbbb", "registerObserver name=" + observer.getClass().getSimpleName()+observers.size());
		}
	}

	/**
	 * 移除一个观察者
	 * 
	 * @param observer
	 */
	public void removeObserver(Observer observer) {
		observers.remove(observer);
		
		if(this instanceof NewMessageObservable){
			Logger.log("bbbb", "removeObserver name=" + observer.getClass().getSimpleName()+observers.size());
		}
	}

	/**
	 * 通知执行观察者！
	 */
	public void notifyObservers() {
		if(this instanceof NewMessageObservable){
			Logger.log("bbbb", "setData 3 ="+data);
		}

		GuangQuanApplication.getInstance().postToMainThread(new Runnable() {

			@Override
			public void run() {
				Observer[] temp;
				synchronized (this) {
					temp = new Observer[observers.size()];
					observers.toArray(temp);
				}
				if(BaseObservable.this instanceof NewMessageObservable){
					Logger.log("bbbb", "notifyObservers ="+observers.size());
				}
				if (temp != null) {
					for (Observer observer : temp) {
						if(BaseObservable.this instanceof NewMessageObservable){
							Logger.log("bbbb", "notifyObserver name=" + observer.getClass().getSimpleName());
						}
						update(observer, data);
					}
				}
			}
		});
	}

	protected abstract void update(Observer observer, final T data);

	/**
	 * 获取数据
	 * @return
	 */
	public synchronized T getData(){
		return data;
	}

	/**
	 * 设置数据，调该方法视为更改
	 * @param data
	 */
	public synchronized void setData(final T data) {
		if(this instanceof NewMessageObservable){
			Logger.log("bbbb", "setData ="+data);
		}

		if (this.data == null) {
			this.data = data;
			notifyObservers();
			if(this instanceof NewMessageObservable){
				Logger.log("bbbb", "setData 2.1 ="+data);
			}
		} else {
			if (!this.data.equals(data)) {
				this.data = data;
				notifyObservers();
				if(this instanceof NewMessageObservable){
					Logger.log("bbbb", "setData 2 ="+data);
				}
			} else {
				if(this instanceof NewMessageObservable){
					Logger.log("bbbb", "setData 2.2 ="+data);
				}
			}
		}
	}

	/**
	 * 这里的setData是不会发出通知的，谨慎使用！
	 * 
	 * @param data
	 */
	public synchronized void setDataNotNofity(final T data) {
		this.data = data;
	}

	/**
	 * 这里是强制通知的，其他的都跟setData一样
	 * @param data
	 */
	public synchronized void setDataAndForceNotify(final T data){
		this.data = data;
		notifyObservers();
	}
}
