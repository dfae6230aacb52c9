/*
 * A MenuItemActivity whose layout holds a container that gets a FavoritosFragment on first
 * creation; its close icon is the back arrow.
 */
package es.telvaro.gazzanet.activities;

import android.os.Bundle;

import es.telvaro.gazzanet.R;
import es.telvaro.gazzanet.fragments.FavoritosFragment;

public class FavoritosActivity extends MenuItemActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the restored fragment is kept, so none is added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.favoritos_container, new FavoritosFragment())
                    .commit();
        }
    }

    @Override
    public int getCloseIconResource() {
        return R.drawable.ic_back;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_favoritos;
    }
}
