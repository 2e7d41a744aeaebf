/*
 * View-scoped bean that TestInjectionPortlet receives through its viewScopedBean managed property.
 * It adds its view to the push group named by the portlet namespace. On a Swing timer every four
 * seconds it raises a counter and pushes a render to that group, and preDestroy stops the timer.
 */
package com.ralvono.servelec.portal.bean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;
import javax.portlet.PortletResponse;
import javax.swing.Timer;

import org.icefaces.application.PortableRenderer;
import org.icefaces.application.PushRenderer;
import org.icefaces.bean.WindowDisposed;

/**
 * Test view scoped backing bean to demonstrate ability to inject into other backing bean
 * 
 */
@ManagedBean(name = "viewScopedBean")
@ViewScoped
@WindowDisposed
public class ViewScopedBean implements ActionListener{
	  private PortableRenderer mPortableRenderer;
	  private PortletResponse mPortletRes;
	  private Timer timer;
	  /**
	   * Volatile because the timer thread writes it and request threads read it through getMyVal;
	   * after n ticks it holds n, for example 3 after about twelve seconds.
	   */
	  private volatile int myVal = 0;
	  private String PUSH_GROUP;

	  @PostConstruct
	  public void postConstruct() {
		  System.out.println("Creating instance for ViewScopedBean");
		  // need this to get the namespace uniquely for each portlet
		  mPortletRes = (PortletResponse) FacesContext
		            .getCurrentInstance()
		            .getExternalContext()
		            .getResponse();
		  PUSH_GROUP = mPortletRes.getNamespace();
		  mPortableRenderer = PushRenderer.getPortableRenderer();
		  PushRenderer.addCurrentView(PUSH_GROUP);
		  // 4000 ms, twice the 2000 ms interval of the timer in TestInjectionPortlet.
		  timer = new Timer(4000, this);
		  timer.start();
	  }
	  
	  @PreDestroy
	  public void preDestroy()
	  {
		  System.out.println("Destroying instance ViewScopedBean");
		  timer.stop();
	  }

	  public int getMyVal() {
	    return myVal;
	  }

	  public void actionPerformed(ActionEvent e) {
		  myVal++;
		  	System.out.println("in action peformed of ViewScopedBean");
		  	mPortableRenderer.render(PUSH_GROUP);
	  }
	  
	  
}
