/*
 * View-scoped portlet bean that adds its view to a push group named by the portlet namespace, then
 * asks ICEfaces every two seconds, from a Swing timer, to re-render that group. It gets the
 * viewScopedBean instance through the setter that the managed-property injection calls. The group
 * must be set in postConstruct before the timer starts, because each tick renders to it, and
 * preDestroy stops the timer so the ticks end with the view.
 */
package com.ralvono.servelec.portal.bean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;
import javax.portlet.PortletResponse;
import javax.swing.Timer;

import org.icefaces.application.PortableRenderer;
import org.icefaces.application.PushRenderer;
import org.icefaces.bean.WindowDisposed;

/**
 * Little test bean to show view scoped backing bean and how to inject a view scoped backing bean as well as use push notification.
 * 
 */
@ManagedBean(name = "testInjectionPortlet")
@ViewScoped
@WindowDisposed
public class TestInjectionPortlet implements ActionListener{
	  private PortableRenderer mPortableRenderer;
	  private PortletResponse mPortletRes;
	  private Timer timer;
	  /**
	   * Starts at 999 and nothing in this class changes it, so getMyVal returns 999 on every
	   * render.
	   */
	  private int myVal = 999;
	  private String PUSH_GROUP;
	  
	  @ManagedProperty(value="#{viewScopedBean}")
	  private ViewScopedBean viewScopedBean;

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
		  PushRenderer.addCurrentView(PUSH_GROUP);
		  // The delay is 2000 ms, and a Swing timer repeats by default, so actionPerformed runs on
		  // the Swing event thread every two seconds until stop is called.
		  timer = new Timer(2000, this);
		  timer.start();
		  
	  }
	  
	  @PreDestroy
	  public void preDestroy()
	  {
		  timer.stop();
		  System.out.println("Destroying instance TestPortlet : " + PUSH_GROUP);
	  }
	  
	  public void setViewScopedBean(ViewScopedBean bean)
	  {
		  System.out.println("Injecting ViewScopedBean into TestIjectionPortlet");
		  this.viewScopedBean = bean;
	  }
	  
	  public int getMyVal() {
		    
		    return myVal;
		  }

		  public void actionPerformed(ActionEvent event) {
			
			  	System.out.println("in action peformed of TestIjectionPortlet");
			  
			  	mPortableRenderer.render(PUSH_GROUP);
		  }
	
}
