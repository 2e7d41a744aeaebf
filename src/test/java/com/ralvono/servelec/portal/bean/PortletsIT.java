/*
 * Tests several portlets on a local portal page in headless Chromium: values change by server
 * push, and the container log must hold lines the beans write. One browser is started before all
 * tests and quit after them, shared through a static field. Each test calls open first, which sets
 * a window flag. assertNotReloaded later checks that the flag is still there, which shows the page
 * changed by push rather than by a reload.
 */
package com.ralvono.servelec.portal.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Drives the portlets in the running portal (started by cargo around the integration tests) with
 * headless Chromium, and reads what the beans print from the container's log.
 */
public class PortletsIT {
	/**
	 * open appends portlet names to this prefix, and a second portlet is added as another
	 * portletName parameter, as in the push-counter test.
	 */
	private static final String TCK = "http://localhost:8080/pluto/tck?portletName=servelec-portlets/";
	private static WebDriver driver;

	@BeforeClass
	public static void startBrowser() {
		ChromeOptions options = new ChromeOptions();
		// The browser and the driver are both read from fixed absolute paths, so both must be
		// installed there.
		options.setBinary("/usr/bin/chromium");
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-background-networking",
				"--disable-component-update", "--disable-sync", "--no-first-run");
		driver = new ChromeDriver(new ChromeDriverService.Builder()
				.usingDriverExecutable(new java.io.File("/usr/bin/chromedriver")).build(), options);
	}

	@AfterClass
	public static void stopBrowser() {
		driver.quit();
	}

	/** Opens the portal page and marks the window, so that a reload would drop the mark. */
	private static void open(String portlets) {
		driver.get(TCK + portlets);
		((JavascriptExecutor) driver).executeScript("window.notReloaded = true;");
	}

	private static void assertNotReloaded() {
		assertEquals(Boolean.TRUE, ((JavascriptExecutor) driver).executeScript("return window.notReloaded;"));
	}

	private static WebElement byIdEnd(String end) {
		// Portlet namespaces prefix the ids, so elements are matched by id suffix, and the first
		// match is used.
		return driver.findElement(By.cssSelector("[id$='" + end + "']"));
	}

	/** Reads an element's text in one step, so a push that replaces the element cannot make it stale. */
	private static String text(String idEnd) {
		return (String) ((JavascriptExecutor) driver)
				.executeScript("return document.querySelector(\"[id$='" + idEnd + "']\").textContent;");
	}

	private static int number(String idEnd) {
		// textContent is trimmed before parsing, so whitespace around the number does not matter.
		return Integer.parseInt(text(idEnd).trim());
	}

	private static String log() throws Exception {
		// The whole log is read again on each call, so each check sees lines written since earlier
		// reads; the path is relative to the working directory.
		return new String(Files.readAllBytes(Paths.get("target/tomcat.log")), StandardCharsets.UTF_8);
	}

	private static void waitFor(int seconds, org.openqa.selenium.support.ui.ExpectedCondition<?> condition) {
		new WebDriverWait(driver, Duration.ofSeconds(seconds)).until(condition);
	}

	private static void waitForLog(String line) {
		// A failed read counts as not found yet, so a log that does not exist yet keeps the wait
		// polling until its 10 seconds run out.
		waitFor(10, d -> {
			try {
				return log().contains(line);
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void bothPushCountersRiseEachInItsOwnNamespace() throws Exception {
		open("TestPushPortlet&portletName=servelec-portlets/TestPushPortlet2");
		// Each portlet renders a counter whose id ends in ':form:myVal', and they are expected in
		// page order: first portlet, then second.
		List<WebElement> counters = driver.findElements(By.cssSelector("[id$=':form:myVal']"));
		assertEquals(2, counters.size());
		String[] ids = { counters.get(0).getAttribute("id"), counters.get(1).getAttribute("id") };
		assertTrue(ids[0].contains("TestPushPortlet_") && ids[1].contains("TestPushPortlet2_"));
		for (String id : ids) {
			int first = number(id);
			// The counter must rise by at least two: from a first reading of 5, the wait ends only
			// at 7 or more, so more than one push must arrive within 10 seconds.
			waitFor(10, d -> number(id) > first + 1);
			// The text before the first colon is the portlet namespace, which both log lines must
			// name.
			String namespace = id.split(":")[0];
			String log = log();
			assertTrue(log.contains("Creating instance for " + namespace));
			assertTrue(log.contains("in action peformed : " + namespace));
		}
		assertNotReloaded();
	}

	@Test
	public void injectedViewScopedBeanPushesBesideTheFixedValue() throws Exception {
		open("TestInjectionPortlet");
		assertEquals("999", text(":form:myVal"));
		int first = number(":form:viewVal");
		waitFor(12, d -> number(":form:viewVal") > first);
		// myVal is checked again after viewVal has risen, to show the push changed only the
		// view-scoped value.
		assertEquals("999", text(":form:myVal"));
		assertNotReloaded();
		String log = log();
		assertTrue(log.contains("Creating instance for ViewScopedBean"));
		assertTrue(log.contains("Injecting ViewScopedBean into TestIjectionPortlet"));
	}

	@Test
	public void thirdHeaderAppearsByPushAndCloseIsHeard() throws Exception {
		open("TestVariableHeaderPortlet");
		String table = text("table");
		assertTrue(table.contains("Col One") && table.contains("Col Two") && !table.contains("Col Three"));
		assertTrue(table.contains("val1") && table.contains("x3"));
		// The third column is absent at load and must appear within 15 seconds, with no reload.
		waitFor(15, d -> text("table").contains("Col Three"));
		assertNotReloaded();
		byIdEnd(":form:close").click();
		waitForLog("being closed");
	}

	@Test
	public void droppingTheItemFindsTheDraggedComponent() throws Exception {
		open("TestDropPortlet");
		String instance = text(":form:instance");
		assertTrue(instance.startsWith("Instance=Pluto_"));
		// The namespace is what follows "Instance=" in the rendered text, and the drop log line
		// must name it.
		String namespace = instance.substring("Instance=".length());
		new Actions(driver).dragAndDrop(byIdEnd(":form:item"), byIdEnd(":form:target")).perform();
		waitForLog("Dropped item into " + namespace);
		String log = log();
		// Only the log from the first matching drop line onward is searched, so the component line
		// must come after it.
		String after = log.substring(log.indexOf("Dropped item into " + namespace));
		assertTrue(after, after.contains("UIComponent=org.icefaces.ace.component.panel.Panel@"));
	}
}
