/*
 * Tests WebFxConfig by setting up real WebFx windows on the JavaFX thread and reading the loaded
 * page back through the WebView's JavaScript engine. The JavaFX thread is started once for the
 * class. The singleton is reset before each test so that each test reads its own config.
 */
package wfx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebFxConfigTest {

	@BeforeAll
	static void startFx() {
		// Platform.startup may run only once per JVM, hence @BeforeAll.
		Platform.startup(() -> {
		});
	}

	// WebFxConfig keeps the first config it reads
	@BeforeEach
	void forgetConfig() throws Exception {
		Field instance = WebFxConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Setting the static field to null makes the next getInstance read its config again.
		instance.set(null, null);
	}

	@Test
	void theGameConfigShowsTheLoadingScreen() throws Exception {
		WebFx webFx = onFx(() -> {
			WebFx w = new WebFx();
			WebFxConfig.getInstance().setUpWebFx(w);
			return w;
		});
		assertEquals("BomberStudent", webFx.getTitle());
		assertEquals(420, webFx.getWidth());
		assertEquals(320, webFx.getHeight());
		assertEquals(1, webFx.getIcons().size());
		assertEquals("Chargement...", text(webFx, "h1"));
	}

	@Test
	void aConfigFileCanNameAnHtmlFile(@TempDir Path dir) throws Exception {
		Path page = dir.resolve("page.html");
		Files.writeString(page, "<html><body><p>Depuis un fichier</p></body></html>");
		Path config = dir.resolve("config.json");
		// With file set to true, the html value is taken as a path to load, not as markup.
		Files.writeString(config, "{\"title\":\"Fichier\",\"defaultHtml\":{\"file\":true,\"html\":\"" + page + "\"}}");
		WebFx webFx = onFx(() -> {
			WebFx w = new WebFx();
			WebFxConfig.getInstance(config.toString()).setUpWebFx(w);
			return w;
		});
		assertEquals("Fichier", webFx.getTitle());
		assertEquals("Depuis un fichier", text(webFx, "p"));
	}

	/**
	 * Runs the job on the JavaFX application thread, where WebFx must be created, and waits at
	 * most 10 s for its result.
	 */
	static <T> T onFx(Callable<T> job) throws Exception {
		FutureTask<T> task = new FutureTask<>(job);
		Platform.runLater(task);
		return task.get(10, TimeUnit.SECONDS);
	}

	// the text of the first element with that tag, once the page is loaded
	static String text(WebFx webFx, String tag) throws Exception {
		for (int i = 0; i < 100; i++) {
			String text = onFx(() -> {
				WebEngine engine = ((WebView) webFx.getScene().getRoot()).getEngine();
				// The script can only find the element once loading has SUCCEEDED. Returning null
				// until then makes the caller retry.
				if (engine.getLoadWorker().getState() != Worker.State.SUCCEEDED) {
					return null;
				}
				return (String) engine.executeScript("document.getElementsByTagName('" + tag + "')[0].textContent");
			});
			if (text != null) {
				return text;
			}
			Thread.sleep(100);
		}
		// Gives null after 100 tries of 100 ms, about 10 s, if the page never loaded.
		return null;
	}
}
