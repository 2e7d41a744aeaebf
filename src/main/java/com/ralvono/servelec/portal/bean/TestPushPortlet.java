package com.ralvono.servelec.portal.bean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.faces.bean.CustomScoped;
import javax.faces.bean.ManagedBean;
import javax.faces.context.FacesContext;
import javax.portlet.PortletResponse;
import javax.swing.Timer;

import org.icefaces.application.PortableRenderer;
import org.icefaces.application.PushRenderer;
import org.icefaces.bean.WindowDisposed;

/**
 * Little test bean to show window scoped backing bean with push notification
 * 
 */
@ManagedBean(name = "testPushPortlet")
@CustomScoped(value = "#{window}")
@WindowDisposed
public class TestPushPortlet implements ActionListener{
	  private PortletResponse mPortletRes;
	  private PortableRenderer mPortableRenderer;
	  private Timer timer;
	  private volatile int myVal = 0;
	  private String PUSH_GROUP;

	  @PostConstruct
	  public void postConstruct() {
		  // need this to get the namespace uniquely for each portlet
		  mPortletRes = (PortletResponse) FacesContext
		            .getCurrentInstance()
		            .getExternalContext()
		            .getResponse();
		  PUSH_GROUP = mPortletRes.getNamespace();
		  mPortableRenderer = PushRenderer.getPortableRenderer();
		  System.out.println("Creating instance for "+PUSH_GROUP);
		  // Joins this window to the group named by the portlet namespace so render(PUSH_GROUP)
		  // refreshes only this portlet's views.
		  PushRenderer.addCurrentView(PUSH_GROUP);
		  // Ticks every 2000 ms, so myVal rises by one about every two seconds, e.g. 30 after a
		  // minute.
		  timer = new Timer(2000, this);
		  timer.start();
	  }
	  
	  @PreDestroy
	  public void preDestroy()
	  {
		  // Stops the timer thread when the window scope ends, otherwise it keeps incrementing and
		  // rendering after disposal.
		  timer.stop();
		  System.out.println("Destroying instance TestPortlet : " + PUSH_GROUP);
	  }
	  
	  public void actionPerformed(ActionEvent event) {
		    // Runs on the Swing timer thread while page reads of getMyVal run on request threads;
		    // myVal is volatile so those reads see each tick.
		    myVal++;
		  	System.out.println("in action peformed : "+ PUSH_GROUP);
		  	mPortableRenderer.render(PUSH_GROUP);
	   }
	  
	  public int getMyVal() {
		    return myVal;
		  }



	
}
