/*
 * Window-scoped bean that adds the current view to a push group keyed by the portlet namespace. A
 * Swing timer then raises a counter every two seconds and pushes a render to that group after each
 * step. The count changes on the timer thread, while page reads of getMyVal run on request
 * threads.
 */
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
 * Little test bean to show window scoped backing bean with push notification.
 * 
 */
@ManagedBean(name = "testPushPortlet2")
@CustomScoped(value = "#{window}")
@WindowDisposed
public class TestPushPortlet2 implements ActionListener{

	private PortletResponse mPortletRes;
	private PortableRenderer mPortableRenderer;
	private Timer timer;
	/**
	 * Volatile so request threads reading getMyVal see each increment made on the timer thread;
	 * after n ticks it holds n, for example 5 after about ten seconds.
	 */
	private volatile int myVal = 0;
	private String PUSH_GROUP;

	@PostConstruct
	public void postConstruct() {
		// need this to get the namespace uniquely for each portlet
		mPortletRes = (PortletResponse) FacesContext.getCurrentInstance()
				.getExternalContext().getResponse();
		PUSH_GROUP = mPortletRes.getNamespace();
		mPortableRenderer = PushRenderer.getPortableRenderer();
		System.out.println("Creating instance for " + PUSH_GROUP);
		PushRenderer.addCurrentView(PUSH_GROUP);
		timer = new Timer(2000, this);
		timer.start();
	}

	@PreDestroy
	public void preDestroy() {
		timer.stop();
		System.out.println("Destroying instance TestPortlet : " + PUSH_GROUP);
	}

	public void actionPerformed(ActionEvent event) {
		myVal++;
		System.out.println("in action peformed : " + PUSH_GROUP);
		mPortableRenderer.render(PUSH_GROUP);
	}

	public int getMyVal() {
		return myVal;
	}

}
