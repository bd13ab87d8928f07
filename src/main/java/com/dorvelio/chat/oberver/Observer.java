package com.dorvelio.chat.oberver;

/**
 * 所有的观察者都进行统一
 * 
 */
public interface Observer {

	void update(Class<?> clazz, Object object);
}
