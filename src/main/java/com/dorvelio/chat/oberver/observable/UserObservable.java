package com.dorvelio.chat.oberver.observable;

import com.dorvelio.chat.oberver.Observer;

import unnamed.User;

public class UserObservable extends BaseObservable<User>{
	private UserObservable(){
	}
	static UserObservable instance;

	public synchronized static UserObservable getInstance(){
		if (UserObservable.instance == null){
			UserObservable.instance = new UserObservable();
		}
		return UserObservable.instance;
	}

	@Override
	protected void update(Observer observer,final User data) {
		observer.update(User.class, data);
	}

}
