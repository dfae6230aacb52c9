package es.telvaro.gazzanet.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ue.projects.framework.uemenu.datatypes.MenuItem;

import es.telvaro.gazzanet.R;

/**
 * {@link MenuItemActivity} configura la action bar con un icono
 * "Home" (una "X" por defecto aunque puede ser sobreescrito por subclases)
 * que vuelve atrás al pulsar dicho botón.
 *
 */
public class MenuItemActivity extends AppCompatActivity {

    protected Toolbar mToolbar;
    protected MenuItem mMenuItem;

    /**
     * Base for activities showing a toolbar with a centred logo and a close/back button.
     * Subclasses pick the layout and icon by overriding getLayoutId and getCloseIconResource.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getLayoutId is called before a subclass's own onCreate body runs, so overrides must not
        // depend on subclass fields set there.
        setContentView(getLayoutId());

        // Null when the starting intent carries no "current_selected_item" extra.
        mMenuItem = getIntent().getParcelableExtra("current_selected_item");

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(getCloseIconResource());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            // The navigation button always calls onBackPressed, so it closes this screen rather
            // than navigating to a parent activity.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        View mCustomView = View.inflate(this, R.layout.action_bar_logo, null);
        ImageView logo_image = mCustomView.findViewById(R.id.logo_cabecera);
        logo_image.setImageResource(R.drawable.ic_header_logo);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The title is blanked so only the custom logo view shows in the toolbar.
        mToolbar.setTitle("");
    }


    /**
     * Muestra y oculta una ventana de progreso indicada por el parámetro {@code show}.
     *
     * @param show Mostrar si {@code true}, si no ocultar.
     */
    protected void showProgressView(final boolean show) {
        // The layout must contain R.id.progress_layout, or findViewById returns null and this
        // throws.
        if (show) {
            // Mostramos la ventana de progreso
            findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);

            // Ocultamos el teclado si lo hubiera para que no moleste
            View focus = getCurrentFocus();
            // The keyboard is hidden only when some view holds focus, because its window token is
            // needed.
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        } else {
            findViewById(R.id.progress_layout).setVisibility(View.GONE);
        }

    }

    /**
     * Devuelve el icono de la Action Bar para cerrar la actividad
     * @return el id del recurso drawable asociado al icono.
     */
    public int getCloseIconResource() {
        return R.drawable.ic_close;
    }

    /**
     * Devuelve el id del layout que contiene la vista actividad actual.
     * Los layouts deben contener un layout de progreso con id = {@code R.id.progress_layout}
     * para soportar el método {@link #showProgressView(boolean)}.
     *
     * @return el id del recurso layout.
     */
    public int getLayoutId() {
        return R.layout.activity_login;
    }
}
