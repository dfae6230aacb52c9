package es.telvaro.gazzanet.utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Swaps marker elements of the article HTML for identifiers where the parser puts the native element. */
public class GazzanetHTMLUtils {

    private static final Pattern ID_ATTRIBUTE = Pattern.compile(
            "\\s(?:data-ue-idvideo|id-video)\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * Each &lt;tag ...&gt;...&lt;/tag&gt; or &lt;tag .../&gt; becomes "##VIDEO_&lt;id&gt;##" (id: data-ue-idvideo or id-video).
     * Returns "replacedHtmlString" and, if a tag was found, "htmlReplacements": identifier -> id (multimedia map key).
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
        result.put("replacedHtmlString", replaced.toString());
        if (!replacements.isEmpty()) {
            result.put("htmlReplacements", replacements);
        }
        return result;
    }
}
