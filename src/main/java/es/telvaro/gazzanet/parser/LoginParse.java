/*
 * Turns an error response into an alert dialog: the top-level error description becomes the title
 * and each entry of the error list becomes one line of the message. Nothing is shown for null
 * input, invalid JSON, or a response without an error object.
 */
package es.telvaro.gazzanet.parser;

import android.content.Context;
import android.text.TextUtils;

import es.telvaro.gazzanet.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginParse {

    public static void parseErrorAndShowAlert(Context context, String jsonStr) {
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject error = jsonObject.optJSONObject("error");
                if (error != null) {
                    String errorDescription = error.optString("errorDescription");
                    JSONArray errorList = error.optJSONArray("errorList");
                    List<String> errorDescriptions = new ArrayList<>();
                    if (errorList != null) {
                        for (int i = 0; i < errorList.length(); i++) {
                            JSONObject errorObject = errorList.optJSONObject(i);
                            // Each item's first letter is capitalised before joining. An entry
                            // without a description adds an empty line.
                            errorDescriptions.add(Utils.capitalizeFirstLetter(errorObject.optString("errorDescription")));
                        }
                    }

                    // With no error list the message is empty, and the alert shows only the
                    // top-level description.
                    Utils.createAlert(context, errorDescription, TextUtils.join("\n", errorDescriptions)).create().show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
