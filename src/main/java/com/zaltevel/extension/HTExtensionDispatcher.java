/*
 * Loads extension handlers named in a JSON config and passes every lifecycle and SDK event on to
 * all of them. getInstance lazily creates one shared dispatcher, and its constructor builds
 * extensionApi. Each method of extensionApi loops over mExtensionHandlerList in load order. The
 * list is filled only inside extensionApi.onCreate, so events sent before that reach no handler.
 * Each further onCreate call appends another full set of handler instances. Config entries that
 * cannot be loaded are logged and skipped.
 */
package com.zaltevel.extension;

import android.content.Context;

import com.zaltevel.common.HTLog;
import com.zaltevel.common.HTUtils;
import com.zaltevel.model.HTError;
import com.zaltevel.model.HTExtension;
import com.zaltevel.model.HTPayInfo;
import com.zaltevel.model.HTPayResult;
import com.zaltevel.model.HTUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HTExtensionDispatcher
{
    /**
     * Only getInstance assigns this field. The constructor is public, so other instances with
     * their own handler lists can still be made.
     */
    private static HTExtensionDispatcher mInstance = null;
    public HTExtensionApi extensionApi = null;

    /**
     * Handlers are added in config file order, and every event reaches them in that same order.
     */
    private List<HTExtensionHandler> mExtensionHandlerList = new ArrayList<HTExtensionHandler>();
    
    public static HTExtensionDispatcher getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new HTExtensionDispatcher();
        }
        return mInstance;
    }

    /**
     * For each config entry it loads the class by name, creates it through its no-argument
     * constructor and casts it. A class therefore needs an accessible no-argument constructor and
     * must extend HTExtensionHandler.
     */
    private void initExtensionClass(Context context)
    {
        List<HTExtension> extensionConfigList = new HTExtensionInfoReader().getExtensionInfoFromFile(context);
        
        // A null result from the reader (no config text) or an empty list loads nothing, which
        // leaves all events with no handlers.
        if (extensionConfigList != null
                && extensionConfigList.size() > 0)
        {
            for (HTExtension ext : extensionConfigList)
            {
                // An entry with an empty class_name is skipped without any log line.
                if (HTUtils.isNullOrEmpty(ext.className))
                {
                    continue;
                }
                
                Class<?> extensionClass = null;
                try
                {
                    // Any lookup failure leaves extensionClass null, and the check below logs it
                    // and skips the entry.
                    extensionClass = Class.forName(ext.className);
                }
                catch (Exception exception)
                {
                    
                }
                
                if (extensionClass == null)
                {
                    HTLog.e("扩展路径：" + ext.className + "获取Class错误");
                    continue;
                }
                
                Object extHandler = null;
                String errorMessage = null;
                try
                {
					// Only the two reflection exceptions are caught here; either one leaves
					// extHandler null and keeps its message for the log below.
					extHandler = extensionClass.newInstance();
				}
                catch (InstantiationException e)
                {
					e.printStackTrace();
					errorMessage = e.getMessage();
				}
                catch (IllegalAccessException e)
                {
					e.printStackTrace();
					errorMessage = e.getMessage();
				}
                
                if (extHandler != null)
                {
                	HTExtensionHandler extension = (HTExtensionHandler) extHandler;
                    // The handler gets its config entry before onCreate is called on it, so it can
                    // read that entry from its own onCreate.
                    extension.mExtension = ext;
                    mExtensionHandlerList.add(extension);
                	
	                HTLog.i("插件《" + ext.name + "》" + "加载成功");
                }
                else
                {
	                HTLog.e("插件《" + ext.name + "》" + "加载失败，error=" + errorMessage);
	                HTLog.e("错误插件信息：" + ext.toString());
	                continue;
                }
            }
        }
    }

    public HTExtensionDispatcher()
    {
        // Each forwarding method calls every loaded handler in turn. With no handlers it does
        // nothing, and an exception thrown by one handler stops the loop before the handlers after
        // it.
        extensionApi = new HTExtensionApi()
        {
            @Override
			public void onStart()
            {
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.onStart();
				}
			}

            @Override
			public void onStop()
			{
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.onStop();
				}
			}

            @Override
    		public void onResume()
            {
    			for (HTExtensionHandler extension : mExtensionHandlerList)
    			{
    				extension.onResume();
    			}
    		}

            @Override
			public void onRestart()
			{
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.onRestart();
				}
			}

            @Override
			public void onPause()
			{
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.onPause();
				}
			}

            @Override
			public void onHTThirdPartyExit()
			{
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.onHTThirdPartyExit();
				}
				
			}

            @Override
			public void onHTPayFailed(HTError error)
			{
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.onHTPayFailed(error);
				}
				
			}

            @Override
			public void onHTPayCompleted(HTPayResult payResult, String customOrderNumber)
			{
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.onHTPayCompleted(payResult, customOrderNumber);
				}
				
			}

            @Override
			public void onHTLogoutFailed(HTError error)
			{
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.onHTLogoutFailed(error);
				}
				
			}

            @Override
			public void onHTLogoutCompleted()
            {
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.onHTLogoutCompleted();
				}
			}

            @Override
			public void onHTLoginFailed(HTError error)
			{
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.onHTLoginFailed(error);
				}
				
			}

            @Override
			public void onHTLoginCompleted(HTUser user)
			{
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.onHTLoginCompleted(user);
				}
			}

            @Override
			public void onHTGameExit()
			{
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.onHTGameExit();
				}
			}

            @Override
			public void onGameLevelChanged(int newLevel)
			{
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.onGameLevelChanged(newLevel);
				}
				
			}

            @Override
			public void onEnterGame(Map<String, String> customParsMap)
			{
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					// The same map object is handed to every handler, and HTExtensionHandler keeps
					// that reference, so a change made by one handler is seen by the others.
					extension.onEnterGame(customParsMap);
				}
			}

            @Override
			public void onDestroy()
			{
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.onDestroy();
				}
			}

            @Override
            public void onCreate(Context context)
            {
                // Handlers are loaded first so that the loop below can pass this same context to
                // each new handler's onCreate.
                initExtensionClass(context); //初始化插件类
	            
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.onCreate(context);
				}
            }

            @Override
			public void doPay(HTPayInfo payInfo)
			{
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.doPay(payInfo);
				}
				
			}

            @Override
			public void doLogout()
			{
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.doLogout();
				}
				
			}

            @Override
			public void doLogin()
            {
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.doLogin();
				}
			}

            @Override
			public void doExit()
			{
				for (HTExtensionHandler extension : mExtensionHandlerList)
				{
					extension.doExit();
				}
				
			}
        };
    }
}
