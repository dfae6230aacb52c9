/*
 * Hosts a search screen: a toolbar with a text field and a close/search icon above a
 * SearchActivityFragment that fetches and lists results. Pressing the keyboard's search action
 * hides the keyboard, reports the query to the analytics tracker and passes it to the fragment's
 * search at offset zero. The searching flag ties the icon and the keyboard together: while true
 * the icon shows a close glyph and tapping it clears the text, and while false it shows a search
 * glyph and tapping it reopens the keyboard. Tapping a result opens the detail screen, and that
 * screen's home result is passed back to this activity's caller.
 */
package es.telvaro.gazzanet.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ue.projects.framework.ueanalitica.manager.UETrackingManager;
import com.ue.projects.framework.ueanalitica.omniture.UEOmnitureTracker;
import com.ue.projects.framework.uecmsparser.datatypes.CMSItem;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.analitica.GazzanetOmnitureTracker;
import es.telvaro.gazzanet.listeners.SearchActivityListener;

public class SearchActivity extends AppCompatActivity implements SearchActivityListener {

    /**
     * True while the user is typing, when the icon shows the close glyph; false after a search is
     * submitted or the field is cleared, when it shows the search glyph. It starts true because
     * the keyboard is opened when the screen starts.
     */
    boolean searching = true;

    SearchActivityFragment mSearchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Get toolbar
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // All later setup, fragment creation included, sits inside this check, so with no action
        // bar no fragment is added and no listener is set.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);


            // Toolbar back arrow
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchActivity.this.finish();
                }
            });

            // Get search fragment instance
            mSearchFragment = SearchActivityFragment.newInstance();

            // Set search edit text listener
            final EditText editText = findViewById(R.id.search_et);
            editText.callOnClick();
            final InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    // Only the search action is consumed by returning true; any other action
                    // returns false so the default editor handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // The icon swap, the keyboard hiding and the flag change all depend on the
                        // input manager, so without one searching stays true, but the query still
                        // runs.
                        if (imm != null) {
                        ((ImageView) findViewById(R.id.close_search)).setImageResource(R.drawable.ic_search);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        searching = false;
                            }
                        final String strSearch = textView.getText().toString();
                        initSearch(strSearch);
                        return true;
                    }
                    return false;
                }
            });
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Touching the field after a search puts the screen back into typing mode by
                    // restoring the close glyph; while already typing the tap changes nothing.
                    if (!searching) {
                        ImageView closeResearch = findViewById(R.id.close_search);
                        closeResearch.setImageResource(R.drawable.ic_close);
                        searching = true;
                    }
                }
            });

            // Set initial behaviour for this view with the keyboard
            if (imm != null) {
                imm.showSoftInput(editText, 0);
                findViewById(R.id.close_search).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Example: after typing "roma" (searching true), a tap clears the field,
                        // shows the search glyph and hides the keyboard; a second tap focuses the
                        // field, opens the keyboard and shows the close glyph. Results already on
                        // screen are not cleared.
                        if (searching) {
                            editText.setText("");
                            ((ImageView) findViewById(R.id.close_search)).setImageResource(R.drawable.ic_search);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            searching = false;
                        } else {
                            editText.requestFocus();
                            imm.showSoftInput(editText, 0);
                            ((ImageView)findViewById(R.id.close_search)).setImageResource(R.drawable.ic_close);
                            searching = true;
                        }
                    }
                });
            }

            // commitAllowingStateLoss lets the transaction go through even after instance state
            // was saved, at the cost of the change possibly being lost on restore.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment, mSearchFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * This method performs the search action.
     *
     * @param strSearch The String to search over articles.
     */
    private void initSearch(String strSearch) {
        final UEOmnitureTracker omnitureTracker = UETrackingManager.getInstance().getOmnitureTracker();
        // Only the app's own tracker subclass offers trackSearchState, so with no tracker or
        // another tracker type the search still runs, just untracked.
        if (omnitureTracker != null) {
            if (omnitureTracker instanceof GazzanetOmnitureTracker) {
                ((GazzanetOmnitureTracker) omnitureTracker).trackSearchState(this, strSearch);
            }
        }
        // Offset 0 makes the fragment replace its list instead of appending a page.
        mSearchFragment.search(strSearch, 0);
    }

    @Override
    public void onNoticiaClicked(CMSItem item) {
        Bundle args = new Bundle();
        // The item travels as a Parcelable under "arg_cms_item"; the DETAIL_ACTIVITY request code
        // is what onActivityResult matches below.
        args.putParcelable("arg_cms_item", item);
        Intent i = new Intent(this, CMSSingleDetailActivity.class);
        i.putExtras(args);
        startActivityForResult(i, MainContainerActivity.DETAIL_ACTIVITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MainContainerActivity.DETAIL_ACTIVITY) {
            // RESULT_HOME from the detail screen is passed on to this activity's caller, and
            // this screen closes too.
            if (resultCode == CMSSingleDetailActivity.RESULT_HOME) {
                setResult(CMSSingleDetailActivity.RESULT_HOME);
                onBackPressed();
            }
        }
    }
}
