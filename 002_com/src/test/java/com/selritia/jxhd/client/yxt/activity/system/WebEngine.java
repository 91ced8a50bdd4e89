package com.selritia.jxhd.client.yxt.activity.system;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.FormElement;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The web view's engine, a host's part (Robolectric's WebView loads no page and runs no script), for
 * plain pages: loads the page at the address the app gives the web view (jsoup), fills its form's
 * fields and submits the form as a browser does (the form's data sent to its action), loads the
 * answer into the web view, and runs each page's scripts (Rhino) with the app's JavaScript interfaces.
 */
final class WebEngine {
    private static final Map<WebView, Document> pages = new WeakHashMap<>();
    private static final Map<WebView, String> loaded = new WeakHashMap<>();

    private WebEngine() {
    }

    /** The page the web view shows: the address it was last given, fetched once; null for none. */
    static Document page(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        if (url != null && url.startsWith("http") && !url.equals(loaded.get(web))) {
            loaded.put(web, url);
            try {
                show(web, Jsoup.connect(url).ignoreHttpErrors(true).get());
            } catch (java.io.IOException e) { // no page: none shown
                System.out.println("web: " + url + " " + e);
            }
        }
        return pages.get(web);
    }

    /** Types the text into the shown page's field of that name; false where it has none. */
    static boolean type(WebView web, String name, String text) throws Exception {
        Element field = page(web) == null ? null : page(web).selectFirst("form [name=" + name + "]");
        if (field != null) field.val(text);
        return field != null;
    }

    /** Taps the shown page's submit button reading text: its form is sent, the answer shown; false where none reads so. */
    static boolean submit(WebView web, String text) throws Exception {
        if (page(web) == null) return false;
        for (Element button : page(web).select("form button, form input[type=submit]")) {
            if (text.equals(button.is("button") ? button.text() : button.val())) {
                Document answer = ((FormElement) button.closest("form")).submit().execute().parse();
                web.loadDataWithBaseURL(answer.location(), answer.outerHtml(), "text/html", "utf-8", null);
                show(web, answer);
                return true;
            }
        }
        return false;
    }

    /** The first shown web view under v, or null. */
    static WebView find(View v) {
        if (v instanceof WebView && v.isShown()) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void show(WebView web, Document page) {
        pages.put(web, page);
        System.out.println("web: " + page.location() + " " + page.title());
        try (Context cx = Context.enter()) {
            cx.setInterpretedMode(true);
            Scriptable scope = cx.initStandardObjects();
            Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(web), "javascriptInterfaces");
            for (Map.Entry<String, Object> bridge : bridges.entrySet()) {
                ScriptableObject.putProperty(scope, bridge.getKey(), Context.javaToJS(bridge.getValue(), scope));
            }
            for (Element script : page.select("script")) {
                try {
                    cx.evaluateString(scope, script.data(), page.location(), 1, null);
                } catch (EcmaError | EvaluatorException e) { // a script error, as a browser's console shows it
                    System.out.println("web: " + e.getMessage());
                }
            }
        }
    }
}
