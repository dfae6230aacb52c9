package es.telvaro.gazzanet.activities;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem;

import es.telvaro.gazzanet.fragments.NoticiaDetailFragment;

/**
 * One article: "arg_cms_item" (search) or the one at "arg_url_cms_item" (launch link, Taboola).
 * Started as a new task (launch link), leaving it opens the main screen.
 */
public class CMSSingleDetailActivity extends CMSDetailActivity {

    /** Tells the caller to go home too (SearchActivity closes). */
    public static final int RESULT_HOME = 3;

    @Override
    protected Fragment createContent() {
        Object item = getIntent().getParcelableExtra("arg_cms_item");
        if (item instanceof NoticiaItem) {
            return NoticiaDetailFragment.newInstance((NoticiaItem) item, null, null, true, "", null);
        }
        return NoticiaDetailFragment.newInstanceFromUrl(getIntent().getStringExtra("arg_url_cms_item"));
    }

    @Override
    public void onBackPressed() {
        if (!leaveFullscreen()) {
            close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_HOME);
            close();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void close() {
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            startActivity(new Intent(this, MainContainerActivity.class));
        }
        finish();
    }
}
