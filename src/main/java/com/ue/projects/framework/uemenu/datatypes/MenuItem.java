/*
 * A menu node that can travel in an Android Parcel, as UECMSListFragment does through its
 * arguments. Fields are plain values set by the constructors or setters, and children form a tree
 * with back links to the parent. writeToParcel writes the fields in a fixed order and recurses
 * into the children. The Parcel constructor reads them back in the same order and relinks each
 * child, so a parcelled item comes back as a tree root whose own parent is null.
 */
package com.ue.projects.framework.uemenu.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.ue.projects.framework.uecmsparser.utils.Utils;

import java.util.ArrayList;

/**
 * An entry of the drawer menu or a tab; tabSelected is the id of the child tab to open first.
 * The parent is not parcelled: parcelled children get this item back as parent.
 */
public class MenuItem implements Parcelable {
    private String id;
    private int elementType;
    private String name;
    private int level;
    private int position;
    private int badge;
    private MenuItem parent;
    private String actionType;
    private ArrayList<MenuItem> children;
    private String adModel;
    private String url;
    private String urlJSON;
    private String titleNav;
    private String idAnalitica;
    private String icono;
    private boolean selectable;
    private String androidScheme;
    /**
     * Read through getInitialTabSelected. Only the setter and the Parcel path fill it; neither of
     * the other constructors does.
     */
    private String tabSelected;

    /**
     * Starts selectable with an empty, mutable child list, so the tree can be walked without null
     * checks.
     */
    public MenuItem() {
        selectable = true;
        children = new ArrayList<>();
    }

    /**
     * A null children list becomes an empty one. androidScheme and tabSelected are not taken here
     * and stay null until set.
     */
    public MenuItem(String id, int elementType, String name, int level, int position, int badge, MenuItem parent,
                    String actionType, ArrayList<MenuItem> children, String adModel, String url, String urlJSON,
                    String titleNav, String idAnalitica, String icono, boolean selectable) {
        this.id = id;
        this.elementType = elementType;
        this.name = name;
        this.level = level;
        this.position = position;
        this.badge = badge;
        this.parent = parent;
        this.actionType = actionType;
        this.children = children != null ? children : new ArrayList<>();
        this.adModel = adModel;
        this.url = url;
        this.urlJSON = urlJSON;
        this.titleNav = titleNav;
        this.idAnalitica = idAnalitica;
        this.icono = icono;
        this.selectable = selectable;
    }

    protected MenuItem(Parcel in) {
        // Reads must follow writeToParcel's order exactly; shifting one field misreads every field
        // after it.
        id = in.readString();
        elementType = in.readInt();
        name = in.readString();
        level = in.readInt();
        position = in.readInt();
        badge = in.readInt();
        actionType = in.readString();
        // Each child is rebuilt through CREATOR, which reads the child's whole subtree before
        // returning, so adModel below is read only after all descendants.
        children = in.createTypedArrayList(CREATOR);
        for (MenuItem child : children) {
            child.parent = this;
        }
        adModel = in.readString();
        url = in.readString();
        urlJSON = in.readString();
        titleNav = in.readString();
        idAnalitica = in.readString();
        icono = in.readString();
        // Matches the 1 or 0 written by writeToParcel.
        selectable = in.readInt() == 1;
        androidScheme = in.readString();
        tabSelected = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(elementType);
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeInt(position);
        dest.writeInt(badge);
        dest.writeString(actionType);
        // Writes each child with its own writeToParcel, recursing down the tree, so a deep tree
        // means deep recursion on both write and read.
        dest.writeTypedList(children);
        dest.writeString(adModel);
        dest.writeString(url);
        dest.writeString(urlJSON);
        dest.writeString(titleNav);
        dest.writeString(idAnalitica);
        dest.writeString(icono);
        dest.writeInt(selectable ? 1 : 0);
        dest.writeString(androidScheme);
        dest.writeString(tabSelected);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * createTypedArrayList uses this to rebuild each child when a parent is read from a parcel.
     */
    public static final Creator<MenuItem> CREATOR = Utils.creator(MenuItem::new, MenuItem[]::new);

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getElementType() {
        return elementType;
    }

    public void setElementType(int elementType) {
        this.elementType = elementType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public MenuItem getParent() {
        return parent;
    }

    public void setParent(MenuItem parent) {
        this.parent = parent;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Returns the stored list itself, so adding to it changes this item's children.
     */
    public ArrayList<MenuItem> getChildren() {
        return children;
    }

    /**
     * Takes the list as given; MenuConfiguration's search iterates it, so it must not be null.
     */
    public void setChildren(ArrayList<MenuItem> children) {
        this.children = children;
    }

    public String getAdModel() {
        return adModel;
    }

    public void setAdModel(String adModel) {
        this.adModel = adModel;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlJSON() {
        return urlJSON;
    }

    public void setUrlJSON(String urlJSON) {
        this.urlJSON = urlJSON;
    }

    public String getTitleNav() {
        return titleNav;
    }

    public void setTitleNav(String titleNav) {
        this.titleNav = titleNav;
    }

    public String getIdAnalitica() {
        return idAnalitica;
    }

    public void setIdAnalitica(String idAnalitica) {
        this.idAnalitica = idAnalitica;
    }

    public void setIcono(String icono) {
        this.icono = icono;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public String getAndroidScheme() {
        return androidScheme;
    }

    public void setAndroidScheme(String androidScheme) {
        this.androidScheme = androidScheme;
    }

    public void setTabSelected(String tabSelected) {
        this.tabSelected = tabSelected;
    }

    /**
     * Returns the value stored by setTabSelected or read from a parcel, or null if neither
     * happened.
     */
    public String getInitialTabSelected() {
        return tabSelected;
    }
}
