package com.ralvono.servelec.portal.bean;

import java.util.Iterator;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.portlet.PortletResponse;

import org.icefaces.ace.event.DragDropEvent;
import org.icefaces.bean.WindowDisposed;

/**
 * Little test bean to show view scoped backing bean for drag and drop usage
 * 
 */
@ManagedBean(name = "testDropPortlet")
@ViewScoped
@WindowDisposed
public class TestDropPortlet  {
	  private PortletResponse mPortletRes;

	  private String PUSH_GROUP;

	  @PostConstruct
	  public void postConstruct() {
		  // need this to get the namespace uniquely for each portlet
		  mPortletRes = (PortletResponse) FacesContext
		            .getCurrentInstance()
		            .getExternalContext()
		            .getResponse();
		  // The portlet namespace is unique per portlet instance on the page, so it serves as the
		  // push group name and keeps renders from reaching other portlets.
		  PUSH_GROUP = mPortletRes.getNamespace();
		  
		  System.out.println("Creating instance for "+PUSH_GROUP);
	  }
	  
	  @PreDestroy
	  public void preDestroy()
	  {
		  System.out.println("Destroying instance TestPortlet : " + PUSH_GROUP);
	  }
	  
	  public void handleDrop(DragDropEvent e)
	  {
		  System.out.println("Dropped item into "+ PUSH_GROUP);
		  FacesContext context = FacesContext.getCurrentInstance();
		  UIViewRoot root = context.getViewRoot();
		  // The drag id is the full client id of the dragged component, naming-container prefixes
		  // included, so it is matched against client ids.
		  String componentId = e.getDragId();
		  UIComponent c = findComponent(root,componentId);
		  System.out.println("UIComponent="+c);
	  }
	  
	  /**
	   * Depth-first search over facets and children that matches on the client id; returns null
	   * when nothing matches.
	   */
	  private UIComponent findComponent(UIComponent c, String id) {
		     if (id.equals(c.getClientId())) {
		          return c;
		      }
		      Iterator<UIComponent> kids = c.getFacetsAndChildren();
		      while (kids.hasNext()) {
		          UIComponent found = findComponent(kids.next(), id);
		             if (found != null) {
		              return found;
		          }
		      }
		      return null;
		  }
	  /**
	   * Returns the namespace with an "Instance=" prefix so the page can show which bean instance
	   * served it.
	   */
	  public String getInstance()
	  {
		  return "Instance=" + PUSH_GROUP;
	  }
	
}
