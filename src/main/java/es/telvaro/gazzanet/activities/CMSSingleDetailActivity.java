package es.telvaro.gazzanet.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ue.projects.framework.uecmsparser.datatypes.CMSItem;
import com.ue.projects.framework.uecmsparser.datatypes.NoticiaItem;

import es.telvaro.gazzanet.fragments.NoticiaDetailFragment;

/**
 * One article: the item in "arg_cms_item" (from search) or the one at "arg_url_cms_item" (launch
 * link, Taboola). Started as a new task (launch link), leaving it opens the main screen.
 */
public class CMSSingleDetailActivity extends CMSDetailActivity {

    /** Result for the caller: leave for the home screen (SearchActivity closes too). */
    private static final int RESULT_HOME = 3;

    @Override
    protected Fragment createContent() {
        Bundle extras = getIntent().getExtras();
        CMSItem item = extras != null ? extras.getParcelable("arg_cms_item") : null;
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
    public boolean onOptionsItemSelected(@NonNull android.view.MenuItem item) {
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
