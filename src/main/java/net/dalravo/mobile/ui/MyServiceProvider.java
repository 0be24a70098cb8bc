package net.dalravo.mobile.ui;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.MyService;
import net.dalravo.mobile.api.UserAgentProvider;

/**
 * Hands out the shared MyService, first loading it with the current login, so a service fetched
 * after a new login sends the new user's ids.
 */
@EBean(scope = Scope.Singleton)
public class MyServiceProvider {

    @Bean
    UserAgentProvider userAgentProvider;

    @Bean
    MyService service;

    public MyService getMyService(MyApplication application) {
        service.init(application.getUser_2().getLoginInfo(), userAgentProvider, application);
        return service;
    }
}
