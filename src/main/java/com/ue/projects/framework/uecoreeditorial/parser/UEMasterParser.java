/*
 * Turns a master configuration JSON string into a VersionEdition that holds domain replacements,
 * an app-wide UEConfig and the list of editions for one app version. getMasterFromData is the only
 * public entry point. It reads the top-level replacements array first, then the config object
 * block by block, giving each sub-configuration defaults for absent keys. Last, it keeps the
 * editions of the versions entry whose version_code is the highest not above the caller's code.
 * The two private helpers handle turning null into empty text and filtering string arrays.
 */
package com.ue.projects.framework.uecoreeditorial.parser;

import android.text.TextUtils;

import com.ue.projects.framework.uecoreeditorial.datatype.master.DomainReplacement;
import com.ue.projects.framework.uecoreeditorial.datatype.master.Edition;
import com.ue.projects.framework.uecoreeditorial.datatype.master.SpecialOffer;
import com.ue.projects.framework.uecoreeditorial.datatype.master.SubscriptionWeb;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEAnaliticaConfig;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UECMPConfig;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEConfig;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEFacebookConfig;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UELoginConfig;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEOpenApp;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEOpenInWebConfig;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEPermutiveConfig;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEPremiumConfig;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UERecommendation;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UERetuxConfig;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UESuccessMessage;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UETaboolaConfig;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEUsuarioContactoConfig;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEWidgetOptaConfig;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UrlRegistro;
import com.ue.projects.framework.uecoreeditorial.datatype.master.VersionEdition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every field is a constant key and every method is static, so callers
 * never create an instance.
 */
public class UEMasterParser {
    //region Constants
    private static final String VERSIONES = "versiones";
    /**
     * Keys for the top-level versions array: each entry carries a version_code and an ediciones
     * array of edition objects.
     */
    private static final String VERSION_CODE = "version_code";
    private static final String EDICIONES = "ediciones";
    /**
     * Public, like several keys below; in this class it is read once per subscription entry to set
     * its paywall flag, and a missing key gives false.
     */
    public static final String PAYWALL = "paywall";

    /**
     * Keys read from each edition object inside the chosen versions entry; missing string keys
     * read as empty text through optString.
     */
    private static final String COUNTRY_CODE = "country_code";
    private static final String COUNTRY_NAME = "country_name";
    private static final String URL_DFP = "url_dfp";
    private static final String URL_MENU = "url_menu";
    private static final String URL_AUDIO = "url_radiomarca";
    private static final String URL_PARSER = "url_matching_web_native";
    private static final String URL_NOTIF_SERVICES = "url_notification_services";
    private static final String URL_API_DIRECTO_EDITORIAL = "api_directos_url";
    private static final String LOGO = "logo";
    private static final String LOGO_DARK = "logo_dark";
    private static final String ID_SITE = "id_site";
    private static final String URL_PUBLISHER = "url_publisher";
    private static final String URL_PUBLISHER_THUMB = "url_publisher_thumbnail";
    private static final String URL_PUBLISHER_THUMB_CACHE = "url_publisher_thumbnail_cache";
    private static final String ID_NOTIFICATION = "id_notification";
    private static final String PREFIJO_NOTICIAS = "analitica_prefijo_noticias";
    private static final String PREFIJO_DIRECTOS = "analitica_prefijo_directos";
    private static final String ID_TABLET = "id_tablet";
    private static final String SPONSORED_TABLET = "sponsored_tablet";
    private static final String SPONSORED_PHONE = "sponsored_phone";
    private static final String INDEX = "index";
    private static final String SPONSORED_INDEX = "sponsored_index";
    private static final String PARTNER_KEY = "partner_key";
    private static final String COMMENTS_BASEURL = "comments_base_url";
    private static final String USE_ATOMOS = "use_atomos";
    private static final String USE_ATOMOS_ADS = "use_atomos_ads";
    private static final String USE_DIRECTOS_HIBRIDOS = "use_directos_hibridos";
    private static final String TABOOLA = "taboola";
    private static final String WIDGET_OPTA = "widget_opta";
    private static final String CONFIGURATION = "conf";
    private static final String FACEBOOK = "facebook";
    private static final String PERMUTIVE = "permutive";

    /**
     * Keys inside the TABOOLA block; apart from the usa flag, they are read only when USA_TABOOLA
     * is true.
     */
    public static final String PUBLISHER = "publisher";
    public static final String PUBLISHER_EN = "publisher_english";
    public static final String PAGE_TYPE = "pageType";
    public static final String MODE = "mode";
    public static final String PLACEMENT = "placement";
    public static final String MODE_SUSCRIPTOR = "mode-suscriptor";
    public static final String PLACEMENT_SUSCRIPTOR = "placement-suscriptor";
    public static final String N_ITEMS_NATIVE = "number_of_items_native";

    public static final String TIEMPO_MINIMO_ENTRE_LOGINS = "tiempoMinimoEntreLogins";

    public static final String URL_WIDGET_OPTA = "url_widget_opta";
    public static final String USA_WIDGET_OPTA = "usa_widget_opta";

    public static final String USA_TABOOLA = "usa_taboola";

    public static final String API_KEY = "api_key";
    public static final String APP_ID = "app_id";
    public static final String CLIENT_TOKEN = "client_token";
    public static final String PROJECT_ID = "project_id";
    public static final String NAMESPACE = "namespace";

    /**
     * Keys of the open_url_in_web block; each names an array of strings that getArrayString
     * filters.
     */
    private static final String OPEN_IN_WEB = "open_url_in_web";
    private static final String OPEN_IN_WEB_OUT = "open_out_app";
    private static final String OPEN_IN_WEB_IN = "open_in_app";

    private static final String ACTIVATE_SIGNWALL = "activate_signwall_v2";

    /**
     * Keys of each entry in the top-level replacements array; DOMAIN_REPLACEMENT names that array
     * itself.
     */
    private static final String REPLACEMENT = "replacement";
    private static final String DOMAIN = "domain";
    private static final String UNIVERSAL = "universal";

    private static final String DOMAIN_REPLACEMENT = "replacements";

    private static final String CMP = "cmp";
    public static final String BEFORE_CMP = "before_cmp";
    public static final String AFTER_CMP = "after_cmp";

    //Premium
    public static final String PREMIUM = "premium";
    /**
     * Keys for the PREMIUM block: SUSCRIPCION_WEB names the array of subscription entries, the id
     * and text keys are read from each entry, and OFERTA_ESPECIAL and URL_REGISTRO name optional
     * child objects.
     */
    public static final String SUSCRIPCION_WEB = "suscripcion_web";
    public static final String ID_WEB = "idWeb";
    public static final String ID_APP = "idApp";
    public static final String ID_SWG = "idSwg";
    public static final String TITLE = "title";
    public static final String SUBTITLE = "subtitle";
    public static final String PRICE = "price";
    public static final String DESCRIPTION = "description";
    public static final String SUCCESS_MESSAGE = "success_message";
    public static final String LINK = "link";
    public static final String OFERTA_ESPECIAL = "oferta_especial";
    public static final String ICON = "icon";
    public static final String ICON_DARK = "icon_dark";
    public static final String TEXTO = "texto";
    public static final String TEXT_LOGGED = "text_logged";
    public static final String TEXT_NOT_LOGGED = "text_not_logged";
    public static final String TEXTO_BUTTON = "texto_button";
    public static final String TITLE_BUTTON = "title_button";

    public static final String RECOMENDADO = "recomendado";
    public static final String URL_GET_ALL_PIDS = "url_get_all_pidspermutive";
    public static final String URL_REGISTRO = "url_registro";

    //Retux
    private static final String RETUX = "retux";
    public static final String CHANNEL = "channel";
    public static final String CHANNEL_PREMIUM = "channel_premium";
    public static final String KEY = "key";
    public static final String TOKEN_LAMBDA = "token_lambda";
    public static final String TIME_TOKEN = "time_token";
    public static final String SEGMENTS_HEAVY_USERS = "segments_heavy_users";
    public static final String NUMBER_MESSAGES_USER_DEFAULT_HEAVY_USER = "number_messages_user_default_heavy_user";
    public static final String ACTIVATE_RETUX = "activate_retux";


    private static final String CONFIG = "config";
    private static final String ANALITICA = "analitica";
    private static final String CONTACTO = "usuario_contacto";
    public static final String ATENCION_CLIENTE = "atencion_cliente";
    public static final String ATENCION_CLIENTE_CC = "atencion_cliente_cc";
    public static final String EQUIPO_MOVILES = "equipo_moviles";

    // Login Obligatorio
    private static final String LOGIN_OBLIGATORIO = "login_obligario";
    /**
     * Keys inside the LOGIN_OBLIGATORIO block, where UNIVERSO, CONTROL and
     * TIEMPO_MINIMO_ENTRE_LOGINS are read only once ACTIVATE is true; PERCENTAGE_USER and the
     * delay and time keys are read from the RETUX block instead.
     */
    public static final String CONTROL = "control";
    public static final String UNIVERSO = "universo";
    public static final String ACTIVATE = "activate";
    public static final String PERCENTAGE_USER = "percentage_user";
    public static final String DELAY_UPDATE = "delay_update";
    public static final String DELAY_ACTIVATE = "delay_activate";
    public static final String TIME_USER_DEFAULT_HEAVY_USER = "time_user_default_heavy_user";

    private static final String ID_PHONE = "id_phone";
    public static final String SEND_GOOGLE = "send_google";
    public static final String SEND_OMNITURE = "send_omniture";

    private static final String RECOMMENDATIONS = "recommendations";

    //endregion

    public static VersionEdition getMasterFromData(String masterData, int versionCode) {
        // The result is created before parsing so that whatever was set before a JSONException is
        // still returned: text that is not a JSON object yields an empty VersionEdition, while a
        // missing versiones array yields one with replacements and config but no editions. Null or
        // empty input returns null instead.
        VersionEdition versionEdition = new VersionEdition();
        if (TextUtils.isEmpty(masterData)){
            return null;
        }
        try {
            JSONObject json = new JSONObject(masterData);
            // Each replacements entry becomes a DomainReplacement of domain, replacement and
            // universal; missing strings read as empty text and universal defaults to false. When
            // the array is absent the replacement list is never set.
            JSONArray replacementsMaster = json.optJSONArray(DOMAIN_REPLACEMENT);
            if (replacementsMaster != null) {
                List<DomainReplacement> replacements = new ArrayList<>();
                for (int l = 0; l < replacementsMaster.length(); l++) {
                    JSONObject replacementJson = replacementsMaster.optJSONObject(l);
                    replacements.add(new DomainReplacement(replacementJson.optString(DOMAIN),
                            replacementJson.optString(REPLACEMENT), replacementJson.optBoolean(UNIVERSAL,false)));
                }
                versionEdition.setReplacementList(replacements);
            }
            JSONObject configJson = json.optJSONObject(CONFIG);
            // Every UEConfig part depends on this object; without it no UEConfig is set and
            // parsing goes straight to the versions.
            if (configJson != null) {
                JSONObject taboolaJson = configJson.optJSONObject(TABOOLA);
                // Stays null when the TABOOLA block is absent. When the block exists but the usa
                // flag is false or missing, the object keeps only that false flag, with empty
                // strings and a zero item count.
                UETaboolaConfig taboolaConfig = null;
                if (taboolaJson != null) {
                     taboolaConfig = new UETaboolaConfig(false, "", "", "",
                            "", "", "", "", 0);
                    boolean usaTaboola = taboolaJson.optBoolean(USA_TABOOLA);
                    taboolaConfig.setUsaTaboola(usaTaboola);
                    if(usaTaboola) {
                        taboolaConfig.setPublisher(taboolaJson.optString(PUBLISHER));
                        taboolaConfig.setPublisherEn(taboolaJson.optString(PUBLISHER_EN));
                        taboolaConfig.setPageType(taboolaJson.optString(PAGE_TYPE));
                        taboolaConfig.setMode(taboolaJson.optString(MODE));
                        taboolaConfig.setModeSubscriptor(taboolaJson.optString(MODE_SUSCRIPTOR));
                        taboolaConfig.setPlacement(taboolaJson.optString(PLACEMENT));
                        taboolaConfig.setPlacementSuscriptor(taboolaJson.optString(PLACEMENT_SUSCRIPTOR));
                        // A missing item count reads as 0.
                        taboolaConfig.setNItemsNative(taboolaJson.optInt(N_ITEMS_NATIVE));
                    }
                }
                // Unlike the TABOOLA config, the CMP, FACEBOOK and PERMUTIVE configs are always
                // created, so UEConfig gets empty strings rather than null when their blocks are
                // missing.
                UECMPConfig cmpConfig = new UECMPConfig("", "");
                JSONObject cmpJson = configJson.optJSONObject(CMP);
                if(cmpJson != null){
                    cmpConfig.setBeforeCMP(cmpJson.optString(BEFORE_CMP));
                    cmpConfig.setAfterCMP(cmpJson.optString(AFTER_CMP));
                }
                UEFacebookConfig facebookConfig = new UEFacebookConfig("","");
                JSONObject facebookJson = configJson.optJSONObject(FACEBOOK);
                if(facebookJson != null){
                    facebookConfig.setAppId(facebookJson.optString(APP_ID,""));
                    facebookConfig.setClientToken(facebookJson.optString(CLIENT_TOKEN,""));
                }
                UEPermutiveConfig permutiveConfig = new UEPermutiveConfig("","","");
                JSONObject permutiveJson = configJson.optJSONObject(PERMUTIVE);
                if(permutiveJson != null){
                    permutiveConfig.setProjectId(permutiveJson.optString(PROJECT_ID,""));
                    permutiveConfig.setApiKey(permutiveJson.optString(API_KEY,""));
                    permutiveConfig.setNamespace(permutiveJson.optString(NAMESPACE,""));
                }
                // Null when open_url_in_web is absent; otherwise each side is the filtered list
                // from getArrayString, or null when that side's array is missing.
                UEOpenInWebConfig openInWebConfig = null;
                JSONObject jsonOpenInWeb = configJson.optJSONObject(OPEN_IN_WEB);

                if (jsonOpenInWeb != null){
                    openInWebConfig = new UEOpenInWebConfig(getArrayString(jsonOpenInWeb.optJSONArray(OPEN_IN_WEB_OUT)),
                            getArrayString(jsonOpenInWeb.optJSONArray(OPEN_IN_WEB_IN)));
                }

                // Always a list, possibly empty. An open_app entry is kept only when it carries a
                // parameter_send object, whose three ids join the entry's app id, article URL and
                // store URL; entries without it are dropped.
                List<UEOpenApp> openInAppList = new ArrayList<>();
                JSONArray openAppJson = configJson.optJSONArray("open_app");
                if (openAppJson != null) {
                    for (int l = 0; l < openAppJson.length(); l++) {
                        JSONObject openAppItem = openAppJson.optJSONObject(l);
                        String idApp = openAppItem.optString("id_app");
                        String urArticleOpenApp = openAppItem.optString("ur_article_open_app");
                        String urlOpenStore = openAppItem.optString("url_open_store");
                        JSONObject jsonParameterSend = openAppItem.optJSONObject("parameter_send");
                        if (jsonParameterSend != null) {
                            String idPremium = jsonParameterSend.optString("id_premium");
                            String idNavParent = jsonParameterSend.optString("id_nav_parent");
                            String idNavChild = jsonParameterSend.optString("id_nav_child");
                            openInAppList.add(new UEOpenApp(idApp, urArticleOpenApp, urlOpenStore, idPremium, idNavParent, idNavChild));
                        }
                    }
                }


                // Built with fallback addresses first; each key found in the CONTACTO block then
                // overrides its field. A missing key keeps the current value read back through the
                // getter, with getNonNullStr making sure the fallback handed to optString is never
                // null.
                UEUsuarioContactoConfig uEUsuarioContacto = new UEUsuarioContactoConfig(
                        "contact@mobile-team.example",
                        null, "contact@mobile-team.example");
                JSONObject uEUsuarioContactoJson = configJson.optJSONObject(CONTACTO);
                if(uEUsuarioContactoJson != null){
                    uEUsuarioContacto.setAtencionCliente(uEUsuarioContactoJson.optString(ATENCION_CLIENTE, getNonNullStr(uEUsuarioContacto.getAtencionCliente())));
                    uEUsuarioContacto.setAtencionClienteCC(uEUsuarioContactoJson.optString(ATENCION_CLIENTE_CC, getNonNullStr(uEUsuarioContacto.getAtencionClienteCC())));
                    uEUsuarioContacto.setEquipoMoviles(uEUsuarioContactoJson.optString(EQUIPO_MOVILES, getNonNullStr(uEUsuarioContacto.getEquipoMoviles())));
                }

                // Defaults are SEND_GOOGLE off and SEND_OMNITURE on, and the same defaults apply
                // to keys missing inside the ANALITICA block, so an empty block changes nothing.
                UEAnaliticaConfig uEAnalitica = new UEAnaliticaConfig(false, true);
                JSONObject uEAnaliticaJson = configJson.optJSONObject(ANALITICA);
                if(uEAnaliticaJson != null){
                    uEAnalitica.setSendGoogle(uEAnaliticaJson.optBoolean(SEND_GOOGLE,false));
                    uEAnalitica.setSendOmniture(uEAnaliticaJson.optBoolean(SEND_OMNITURE,true));
                }

                // Stays null when the PREMIUM block is absent; when present, the subscription list
                // is empty if its array is missing.
                UEPremiumConfig uePremiumConfig = null;
                JSONObject premium = configJson.optJSONObject(PREMIUM);
                if(premium != null){
                    JSONArray listObject = premium.optJSONArray(SUSCRIPCION_WEB);
                    List<SubscriptionWeb> listSuscripcionWeb = new ArrayList<>();
                    if(listObject != null){
                        for(int i=0; i<listObject.length(); i++){
                            // getJSONObject throws JSONException for an entry that is not an
                            // object; that exception leaves through the outer catch, so neither a
                            // UEConfig nor any editions get set.
                            JSONObject object = listObject.getJSONObject(i);
                            SubscriptionWeb suscripcion;
                            // The constructor fills only the three ids; the text fields, both
                            // flags and the success message start as empty, false and null and are
                            // then set from the entry, with missing keys reading as empty text or
                            // false.
                            suscripcion = new SubscriptionWeb(object.optString(ID_WEB),
                                    object.optString(ID_APP),
                                    object.optString(ID_SWG),"","","","","",false,
                                    false, null);

                            suscripcion.setTitle(object.optString(TITLE));
                            suscripcion.setSubtitle(object.optString(SUBTITLE));
                            suscripcion.setPrice(object.optString(PRICE));
                            suscripcion.setDescription(object.optString(DESCRIPTION));
                            suscripcion.setTitleButton(object.optString(TITLE_BUTTON));
                            suscripcion.setRecommended(object.optBoolean(RECOMENDADO));

                            suscripcion.setPaywall(object.optBoolean(PAYWALL));
                            JSONObject successMessage = object.optJSONObject(SUCCESS_MESSAGE);
                            if(successMessage != null) {
                                // Attached only when the entry has a success_message object;
                                // otherwise the subscription keeps the null it was built with.
                                UESuccessMessage successMessageObj = new UESuccessMessage("", "", "", "");
                                successMessageObj.setIcon(successMessage.optString(ICON));
                                // Sin icono oscuro se usa el icono normal
                                successMessageObj.setIconDark(successMessage.isNull(ICON_DARK) ? successMessage.optString(ICON) : successMessage.optString(ICON_DARK));
                                successMessageObj.setTextLogged(successMessage.optString(TEXT_LOGGED));
                                successMessageObj.setTextNotLogged(successMessage.optString(TEXT_NOT_LOGGED));

                                suscripcion.setSuccessMessage(successMessageObj);
                            }

                            listSuscripcionWeb.add(suscripcion);
                        }
                    }

                    // oferta and urlRegistro stay null when their child objects are absent; the
                    // subscription list is passed even when empty.
                    SpecialOffer oferta = null;
                    JSONObject objOfertaEspecial = premium.optJSONObject(OFERTA_ESPECIAL);

                    if(objOfertaEspecial != null) {
                        oferta = new SpecialOffer(objOfertaEspecial.optString(TEXTO), objOfertaEspecial.optString(ICON),
                                objOfertaEspecial.optString(TEXTO_BUTTON), objOfertaEspecial.optString(LINK));
                    }

                    UrlRegistro urlRegistro = null;
                    JSONObject objUrlRegistro = premium.optJSONObject(URL_REGISTRO);

                    if(objUrlRegistro != null) {
                        urlRegistro = new UrlRegistro(objUrlRegistro.optString(URL_GET_ALL_PIDS));
                    }
                    uePremiumConfig = new UEPremiumConfig(listSuscripcionWeb,oferta,urlRegistro);
                }
                // Login defaults to inactive with zero values, and only an ACTIVATE flag of true
                // changes it. Each missing numeric key then becomes -1, not 0:
                // {"activate":true,"universo":5} gives universe 5, control -1 and min time -1.
                UELoginConfig uELoginConfig = new UELoginConfig(false, 0, 0, 0);
                JSONObject uELoginConfigJson = configJson.optJSONObject(LOGIN_OBLIGATORIO);

                if( uELoginConfigJson != null){
                    if (uELoginConfigJson.optBoolean(ACTIVATE, false)) {
                        uELoginConfig.setActivateLogin(true);
                        uELoginConfig.setUniverse(uELoginConfigJson.optInt(UNIVERSO, -1));
                        uELoginConfig.setControl(uELoginConfigJson.optInt(CONTROL, -1));
                        uELoginConfig.setMinTime(uELoginConfigJson.optInt(TIEMPO_MINIMO_ENTRE_LOGINS, -1));
                    }
                }

                // Stays null unless activate_retux is true, so a missing RETUX block and one with
                // the flag false or missing look the same to UEConfig.
                UERetuxConfig uERetuxConfig = null;
                JSONObject uERetuxConfigJson = configJson.optJSONObject(RETUX);

                if( uERetuxConfigJson != null){
                    if (uERetuxConfigJson.optBoolean(ACTIVATE_RETUX, false)) {
                        uERetuxConfig = new UERetuxConfig(false, null, null, null,
                                null, null, null, null, null,
                                null, null, null);

                        uERetuxConfig.setActivateRetux(true);
                        uERetuxConfig.setChannel(uERetuxConfigJson.optString(CHANNEL, ""));
                        // Missing integers in this block default to -1 except the two delays,
                        // which default to 0; missing strings default to empty text.
                        uERetuxConfig.setPercentage(uERetuxConfigJson.optInt(PERCENTAGE_USER, -1));
                        uERetuxConfig.setChannelPremium(uERetuxConfigJson.optString(CHANNEL_PREMIUM, ""));
                        uERetuxConfig.setKey(uERetuxConfigJson.optString(KEY, ""));
                        uERetuxConfig.setTokenLambda(uERetuxConfigJson.optString(TOKEN_LAMBDA, ""));
                        uERetuxConfig.setTimeToken(uERetuxConfigJson.optInt(TIME_TOKEN, -1));
                        uERetuxConfig.setTimeDelay(uERetuxConfigJson.optInt(DELAY_UPDATE, 0));
                        uERetuxConfig.setTimeDelayConnection(uERetuxConfigJson.optInt(DELAY_ACTIVATE, 0));
                        uERetuxConfig.setTimeUserDefaultHeavyUser(uERetuxConfigJson.optInt(TIME_USER_DEFAULT_HEAVY_USER, -1));

                        // Each array element becomes text through String.valueOf, so a number 7 is
                        // stored as "7". The list is set only when the array exists; otherwise
                        // setSegmentsHeavyUsers is never called and the value given to the
                        // constructor stays.
                        JSONArray jsonArraySegmentsHeavyUsers = uERetuxConfigJson.optJSONArray(SEGMENTS_HEAVY_USERS);
                        List<String> listSegmentsHeavyUsers = new ArrayList<>();

                        if (jsonArraySegmentsHeavyUsers != null) {
                            for (int l = 0; l < jsonArraySegmentsHeavyUsers.length(); l++) {
                                listSegmentsHeavyUsers.add(String.valueOf(jsonArraySegmentsHeavyUsers.get(l)));
                            }
                            uERetuxConfig.setSegmentsHeavyUsers(listSegmentsHeavyUsers);
                        }
                        uERetuxConfig.setNumberMessagesUserDefaultHeavyUser(uERetuxConfigJson.optInt(
                                NUMBER_MESSAGES_USER_DEFAULT_HEAVY_USER, -1));

                    }
                }

                // Atributos simples de la configuración (los objetos se ignoran)
                Iterator<String> it = configJson.keys();
                // The exception from getJSONObject is the test: it fires for every value that is
                // not an object, and only then is the value stored as text, so arrays such as
                // open_app also reach getString. A HashMap is used, so key order is not kept.
                Map<String, String> attributes = new HashMap<>();
                while (it.hasNext()){
                    String key = it.next();
                    try{
                        configJson.getJSONObject(key);
                    }catch (JSONException e){
                        try{
                            attributes.put(key, configJson.getString(key));
                        }catch (JSONException e1){
                            // Valor no convertible a texto: se ignora
                        }
                    }
                }

                // taboolaConfig, uePremiumConfig, uERetuxConfig and openInWebConfig may be null
                // here; the other arguments are never null.
                versionEdition.setUeConfig(new UEConfig(taboolaConfig, uePremiumConfig, uERetuxConfig, uELoginConfig,
                        cmpConfig, uEAnalitica, uEUsuarioContacto, facebookConfig,permutiveConfig,
                        openInWebConfig, openInAppList, attributes));
            }

            // getJSONArray throws when versiones is missing or not an array, and the method then
            // returns with replacements and config set but no editions.
            JSONArray versionesJson = json.getJSONArray(VERSIONES);
            // Tracks the highest version_code accepted so far. An entry counts if its code is at
            // or below versionCode, or for any code when versionCode is -1, and only if it is
            // strictly above the current best. With codes 10, 30, 20 and versionCode 25, 10 is
            // taken, 30 skipped, then 20 taken; with -1, 10 then 30 are taken and 20 skipped. Of
            // equal codes the first wins.
            int  versionCodeCurrent = -1;
            for (int i = 0; i < versionesJson.length(); i++) {
                JSONObject versionItem = versionesJson.optJSONObject(i);
                // A missing version_code reads as 0, which still beats the starting -1.
                int versionCodeItem = versionItem.optInt(VERSION_CODE);
                if ((versionCodeItem <= versionCode)||(versionCode==-1)){
                    if(versionCodeCurrent < versionCodeItem) {
                        versionCodeCurrent = versionCodeItem;
                        JSONArray editionesJson = versionItem.optJSONArray(EDICIONES);
                        // Each accepted entry builds a fresh edition list and overwrites the
                        // previous one, so the list left on versionEdition comes from the final
                        // best entry; if no entry is accepted, setEditions is never called.
                        List<Edition> editionList = new ArrayList<>();
                        if (editionesJson != null) {
                            for (int j = 0; j < editionesJson.length(); j++) {
                                JSONObject ediccionesItem = editionesJson.optJSONObject(j);
                                // Entries of ediciones that are not objects are skipped, so the
                                // list may be shorter than the array.
                                if (ediccionesItem != null) {
                                    Edition edition = new Edition();
                                    edition.setCountryCode(ediccionesItem.optString(COUNTRY_CODE));
                                    edition.setCountryName(ediccionesItem.optString(COUNTRY_NAME));
                                    edition.setUrlDfp(ediccionesItem.optString(URL_DFP));
                                    edition.setUrlMenu(ediccionesItem.optString(URL_MENU));
                                    edition.setUrlAudio(ediccionesItem.optString(URL_AUDIO));
                                    edition.setUrlParser(ediccionesItem.optString(URL_PARSER));
                                    edition.setUrlNotifServices(ediccionesItem.optString(URL_NOTIF_SERVICES));
                                    edition.setUrlApiDirectoEditorial(ediccionesItem.optString(URL_API_DIRECTO_EDITORIAL));
                                    edition.setLogo(ediccionesItem.optString(LOGO));
                                    // isNull is true for a missing key and for an explicit JSON
                                    // null, so such an edition uses its normal logo as the dark
                                    // one too.
                                    edition.setLogoDark(ediccionesItem.isNull(LOGO_DARK) ? ediccionesItem.optString(LOGO) : ediccionesItem.optString(LOGO_DARK));
                                    edition.setIdSite(ediccionesItem.optString(ID_SITE));
                                    edition.setUrlPublisher(ediccionesItem.optString(URL_PUBLISHER));
                                    edition.setUrlPublisherThumb(ediccionesItem.optString(URL_PUBLISHER_THUMB));
                                    edition.setUrlPublisherThumbCache(ediccionesItem.optString(URL_PUBLISHER_THUMB_CACHE));
                                    edition.setIdNotifications(ediccionesItem.optString(ID_NOTIFICATION));
                                    edition.setPrefijoNoticias(ediccionesItem.optString(PREFIJO_NOTICIAS));
                                    edition.setPrefijoDirectos(ediccionesItem.optString(PREFIJO_DIRECTOS));
                                    // Missing strings read as empty text and the feature flags
                                    // default to false.
                                    edition.setCommentsBaseUrl(ediccionesItem.optString(COMMENTS_BASEURL,""));
                                    edition.setUseAtomos(ediccionesItem.optBoolean(USE_ATOMOS, false));
                                    edition.setUseAtomosAds(ediccionesItem.optBoolean(USE_ATOMOS_ADS, false));
                                    edition.setUseDirectosHibridos(ediccionesItem.optBoolean(USE_DIRECTOS_HIBRIDOS, false));
                                    edition.setActiveSignwall(ediccionesItem.optBoolean(ACTIVATE_SIGNWALL, false));


                                    // Habilitar o no el widget de Opta
                                    JSONObject widgetOptaConfigJson = ediccionesItem.optJSONObject(WIDGET_OPTA);
                                    // The widget config is attached only when its block exists;
                                    // its URL is read only when USA_WIDGET_OPTA is true, so a
                                    // disabled widget keeps whatever URL the no-argument
                                    // constructor gives.
                                    if (widgetOptaConfigJson != null) {
                                        UEWidgetOptaConfig widgetOptaConfig = new UEWidgetOptaConfig();
                                        boolean usaWidgetOpta = widgetOptaConfigJson.optBoolean(USA_WIDGET_OPTA);
                                        widgetOptaConfig.setEnabled(usaWidgetOpta);
                                        if(usaWidgetOpta) {
                                            widgetOptaConfig.setUrl(widgetOptaConfigJson.optString(URL_WIDGET_OPTA));
                                        }
                                        edition.setWidgetOptaConfig(widgetOptaConfig);
                                    }

                                    JSONObject jsonConfiguracion = ediccionesItem.optJSONObject(CONFIGURATION);
                                    if(jsonConfiguracion != null){
                                        // Copies every key of the conf object as text through
                                        // optString, with no object check, unlike the config
                                        // attributes map above.
                                        Map<String, String> configurationRadioMarca = new HashMap<>();
                                        String key;
                                        Iterator<String> iterator = jsonConfiguracion.keys();
                                        while(iterator.hasNext()) {
                                            key = iterator.next();
                                            configurationRadioMarca.put(key, jsonConfiguracion.optString(key));
                                        }
                                        edition.setConfiguration(configurationRadioMarca);
                                    }

                                    JSONObject partnerConfigJson = ediccionesItem.optJSONObject(RECOMMENDATIONS);
                                    if (partnerConfigJson != null){
                                        // Missing strings read as empty text and missing indexes
                                        // read as 0.
                                        UERecommendation partnerConfig = new UERecommendation();
                                        partnerConfig.setPartnerKey(partnerConfigJson.optString(PARTNER_KEY));
                                        partnerConfig.setIdPhone(partnerConfigJson.optString(ID_PHONE));
                                        partnerConfig.setSponsoredPhone(partnerConfigJson.optString(SPONSORED_PHONE));
                                        partnerConfig.setIdTablet(partnerConfigJson.optString(ID_TABLET));
                                        partnerConfig.setSponsoredTablet(partnerConfigJson.optString(SPONSORED_TABLET));
                                        partnerConfig.setIndex(partnerConfigJson.optInt(INDEX));
                                        partnerConfig.setSponsoredIndex(partnerConfigJson.optInt(SPONSORED_INDEX));
                                        edition.setRecommendation(partnerConfig);
                                    }
                                    editionList.add(edition);
                                }
                            }
                        }
                        versionEdition.setEditions(editionList);
                    }
                }
            }
        } catch (JSONException e) {
            // The exception is only printed and the partly filled versionEdition is still
            // returned, so callers cannot tell a failed parse from a master that simply lacks
            // blocks.
            e.printStackTrace();
        }
        return versionEdition;
    }

    /**
     * Turns null into empty text so that a getter's value can serve as an optString fallback in
     * the contact block.
     */
    private static String getNonNullStr(String value) {
        if(value == null){
            return "";
        }
        return value;
    }

    /**
     * Returns null for a missing array but a list for a present one, so callers can tell the two
     * apart. Items whose optString is empty are dropped, so ["a","",1] gives ["a","1"].
     */
    private static List<String> getArrayString(JSONArray openInWebArray) {
        if(openInWebArray == null){
            return null;
        }
        List<String> arrayString = new ArrayList<>();
        for (int i = 0; i < openInWebArray.length(); i++) {
            String item = openInWebArray.optString(i);
            if (!TextUtils.isEmpty(item)) {
                arrayString.add(item);
            }
        }
        return arrayString;
    }
}
