/*
 * View-scoped bean that serves a header array and a fixed table of two rows and three columns,
 * with the third header empty at first. A Swing timer ticks every two seconds and pushes a render
 * to the group named by the portlet namespace on each tick. From the fifth tick on it also fills
 * in the third header, so the page can show the extra column.
 */
package com.ralvono.servelec.portal.bean;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.portlet.PortletResponse;
import javax.swing.Timer;

import org.icefaces.application.PortableRenderer;
import org.icefaces.application.PushRenderer;
import org.icefaces.bean.WindowDisposed;

/**
 * Test bean intended to show how to do dynamic columns in a portlet using push notification.
 * 
 */
@ManagedBean(name = "testVariableHeaderPortlet")
@ViewScoped
@WindowDisposed
public class TestVariableHeaderPortlet implements ActionListener {
	  private PortableRenderer mPortableRenderer;
	  private PortletResponse mPortletRes;
	  private Timer timer;

	  private String[] columns = new String[3];
	  private List dataList = new ArrayList<>();
	  private String PUSH_GROUP;
	    
	  private String[][] data = {{"val1","val2","val3"},{"x1","x2","x3"}};
	  
	  private int count=0;

	  public void closeListener(ActionEvent e)
	  {
		  System.out.println("being closed");
	  }
	  
	  @PostConstruct
	  public void postConstruct() {
		  // need this to get the namespace uniquely for each portlet
		  mPortletRes = (PortletResponse) FacesContext
		            .getCurrentInstance()
		            .getExternalContext()
		            .getResponse();
		  PUSH_GROUP = mPortletRes.getNamespace();
		  mPortableRenderer = PushRenderer.getPortableRenderer();
		  PushRenderer.addCurrentView(PUSH_GROUP);
		  columns[0] = "Col One";
		  columns[1] = "Col Two";
		  // Left null so the third column has no header until the timer sets it.
		  columns[2] = null;
		  timer = new Timer(2000, this);
		  timer.start();
		  
	  }
	  
	  @PreDestroy
	  public void preDestroy()
	  {
		  timer.stop();
	  }
	  
	  /**
	   * Fully qualified because the imported ActionEvent is the faces one that closeListener uses.
	   */
	  public void actionPerformed(java.awt.event.ActionEvent event) {
		  count++;
		    // count reaches 5 on the fifth tick, about ten seconds after start; every later tick
		    // sets the same header again.
		    if (count > 4)
		    {
		    	System.out.println("Adding extra column");
		    	// Uses the same monitor as the synchronized getColumns, so request threads that
		    	// call it see the write.
		    	synchronized (this) { columns[2] = "Col Three"; }
		    }
		    
		    mPortableRenderer.render(PUSH_GROUP);
		  }
	  
	  public synchronized String[] getColumns() {
		    return columns;
		  }
		  public String[][] getData()
		  {
			  return data;
		  }
		  
}
