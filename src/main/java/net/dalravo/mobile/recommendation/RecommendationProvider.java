/*
 * Keeps one MyServiceProvider in a static field, so the value set through any instance is returned
 * by every instance.
 */
package net.dalravo.mobile.recommendation;

import net.dalravo.mobile.ui.MyServiceProvider;

public class RecommendationProvider {
 
private static MyServiceProvider serviceProvider   ;
    

    
	public MyServiceProvider getServiceProvider() {
		return serviceProvider;
	}
	
	public void setServiceProvider(MyServiceProvider myServiceProvider) {
		serviceProvider = myServiceProvider;
	}
   
}
