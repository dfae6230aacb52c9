package es.telvaro.gazzanet.utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Swaps marker elements of the article HTML (e.g. &lt;gazzanet-video id-video="x1"&gt;&lt;/gazzanet-video&gt;)
 * for identifier tokens, so the paragraph parser can put the native element in their place.
 */
public class GazzanetHTMLUtils {

    private static final String KEY_REPLACED_HTML = "replacedHtmlString";
    private static final String KEY_REPLACEMENTS = "htmlReplacements";

    private static final Pattern ID_ATTRIBUTE = Pattern.compile(
            "\\s(?:data-ue-idvideo|id-video|id)\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * Each &lt;tag ...&gt;...&lt;/tag&gt; or &lt;tag .../&gt; becomes "##VIDEO_&lt;id&gt;##", where id is its
     * data-ue-idvideo, id-video or id attribute. Returns "replacedHtmlString" (the new HTML) and,
     * only when a tag was found, "htmlReplacements": identifier -> id, the key of the element in
     * the item's multimedia map. Example: "&lt;p&gt;a&lt;/p&gt;&lt;tag id-video="x1"/&gt;" gives
     * "&lt;p&gt;a&lt;/p&gt;##VIDEO_x1##" and {"##VIDEO_x1##": "x1"}.
     */
    public static Map<String, Object> replaceHtmlEntitiesWhitIdentifiers(String html, String tag) {
        Map<String, Object> result = new HashMap<>();
        Map<String, String> replacements = new LinkedHashMap<>();
        String quoted = Pattern.quote(tag);
        Matcher matcher = Pattern.compile("<" + quoted + "\\b([^>]*?)(?:/>|>.*?</" + quoted + "\\s*>)",
                Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
        StringBuffer replaced = new StringBuffer();
        while (matcher.find()) {
            Matcher idMatcher = ID_ATTRIBUTE.matcher(matcher.group(1));
            String id = idMatcher.find() ? idMatcher.group(1) : "";
            String identifier = "##VIDEO_" + id + "##";
            replacements.put(identifier, id);
            matcher.appendReplacement(replaced, Matcher.quoteReplacement(identifier));
        }
        matcher.appendTail(replaced);
        result.put(KEY_REPLACED_HTML, replaced.toString());
        if (!replacements.isEmpty()) {
            result.put(KEY_REPLACEMENTS, replacements);
        }
        return result;
    }
}
