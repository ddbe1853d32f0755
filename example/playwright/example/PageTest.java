/*
 * Opens a local index.html page in Chromium and checks that the page title is Example.
 */
package example;

import com.microsoft.playwright.Playwright;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

class PageTest {
    @Test
    void opensThePage() {
        try (var playwright = Playwright.create()) {
            var page = playwright.chromium().launch().newPage();
            // The relative path resolves against the directory the test runs in.
            page.navigate(new java.io.File("index.html").toURI().toString());
            Assertions.assertEquals("Example", page.title());
        }
    }
}
