/*
 * Base for pay managers that offer an account system: hasAccountSystem answers true, every
 * login-related method is a default that subclasses override, and login listeners are kept in a
 * HashSet.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;

import com.ixnonex.tvpay.LoginListener;
import com.ixnonex.tvpay.LogoutListener;
import com.ixnonex.tvpay.PayManager;

import java.util.Collection;
import java.util.HashSet;

public abstract class AccountPayManager extends PayManager {

	
	/**
	 * Because this is a HashSet, adding the same listener twice keeps one entry; nulls are
	 * filtered out before adding.
	 */
	protected Collection<LoginListener> mLoginListeners = new HashSet<LoginListener>();
	
	
    @Override
    public boolean hasAccountSystem(){
        return true;
    }
    
    public boolean mustLoginFirst(){
    	return false;
    }
    
    public String getAccountId(){
        return null;
    }
    
    public void login(Activity context){
    	
    }
    
    public void logout(Activity context, LogoutListener listener){
    	
    }
    
    public void switchAccount(Activity context) {
    	
    }
    
    public boolean isLogged(){
    	return false;
    }
    
    public void addLoginListener(LoginListener loginListener){
    	if(loginListener!=null){
    		mLoginListeners.add(loginListener);
    	}
    }
    
    /**
     * Iterating a null collection throws NullPointerException; null elements inside it are
     * skipped.
     */
    public void addLoginListener(Collection<LoginListener> loginListeners){
    	for(LoginListener listener : loginListeners){
    		if(listener!=null){
    			addLoginListener(listener);
    		}
    	}
    }
    
    public void remmoveLoginListener(LoginListener loginListener){
    	mLoginListeners.remove(loginListener);
    }
}
