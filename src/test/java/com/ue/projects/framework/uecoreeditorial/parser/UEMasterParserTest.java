package com.ue.projects.framework.uecoreeditorial.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ue.projects.framework.uecoreeditorial.datatype.master.Edition;
import com.ue.projects.framework.uecoreeditorial.datatype.master.SubscriptionWeb;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UEConfig;
import com.ue.projects.framework.uecoreeditorial.datatype.master.UERetuxConfig;
import com.ue.projects.framework.uecoreeditorial.datatype.master.VersionEdition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The master parser: version choice, editions, config blocks and partial results. */
@RunWith(RobolectricTestRunner.class)
public class UEMasterParserTest {

    private static final String MASTER = ("{'replacements':[{'domain':'a.example','replacement':'b.example','universal':true},{}],"
            + "'config':{'taboola':{'usa_taboola':true,'publisher':'pub','number_of_items_native':3},"
            + "'cmp':{'before_cmp':'b'},'facebook':{'app_id':'fb'},"
            + "'permutive':{'project_id':'pr','api_key':'k','namespace':'ns'},"
            + "'open_url_in_web':{'open_out_app':['x','','y']},"
            + "'open_app':[{'id_app':'a1','parameter_send':{'id_nav_child':'c'}},{'id_app':'a2'}],"
            + "'usuario_contacto':{'atencion_cliente':'care@x.example'},'analitica':{'send_google':true},"
            + "'premium':{'suscripcion_web':[{'idWeb':'w1','title':'T','success_message':{'icon':'i'}}],"
            + "'url_registro':{'url_get_all_pidspermutive':'u'}},"
            + "'login_obligario':{'activate':true,'universo':5},"
            + "'retux':{'activate_retux':true,'channel':'ch','segments_heavy_users':[12,'s']},"
            + "'ads':true},"
            + "'versiones':[{'version_code':10,'ediciones':[{'country_code':'es'}]},"
            + "{'version_code':20,'ediciones':[{'country_code':'it','logo':'L','url_menu':'M',"
            + "'widget_opta':{'usa_widget_opta':false,'url_widget_opta':'o'},'conf':{'a':1,'b':'x'},"
            + "'recommendations':{'partner_key':'pk','index':4}},5]},"
            + "{'version_code':20,'ediciones':[{'country_code':'dup'}]},"
            + "{'version_code':30,'ediciones':[{'country_code':'fr'}]}]}").replace('\'', '"');

    private static String firstCountry(String json, int versionCode) {
        return UEMasterParser.getMasterFromData(json, versionCode).getEditions().get(0).getCountryCode();
    }

    @Test
    public void picksTheHighestVersionNotAboveTheCode() {
        assertEquals("it", firstCountry(MASTER, 25)); // 20 twice: the first one wins
        assertEquals("fr", firstCountry(MASTER, -1));
        assertNull(UEMasterParser.getMasterFromData(MASTER, 5).getEditions());

        List<Edition> editions = UEMasterParser.getMasterFromData(MASTER, 25).getEditions();
        assertEquals(1, editions.size()); // the non-object entry is skipped
        Edition it = editions.get(0);
        assertEquals("M", it.getUrlMenu());
        assertEquals("L", it.getLogoDark());
        assertFalse(it.getWidgetOptaConfig().isEnabled());
        assertNull(it.getWidgetOptaConfig().getUrl());
        Map<String, String> conf = new HashMap<>();
        conf.put("a", "1");
        conf.put("b", "x");
        assertEquals(conf, it.getConfiguration());
        assertEquals(4, it.getRecommendation().getIndex());
    }

    @Test
    public void readsReplacementsAndConfigBlocks() {
        VersionEdition master = UEMasterParser.getMasterFromData(MASTER, -1);
        assertTrue(master.getReplacementList().get(0).isUniversal());
        assertEquals("", master.getReplacementList().get(1).getDomain());
        assertFalse(master.getReplacementList().get(1).isUniversal());

        UEConfig config = master.getUeConfig();
        assertEquals(Boolean.TRUE, config.getTaboolaConfig().getUsaTaboola());
        assertEquals("pub", config.getTaboolaConfig().getPublisher());
        assertEquals(3, config.getTaboolaConfig().getNItemsNative());
        assertEquals("", config.getCmpConfig().getAfterCMP());
        assertEquals("fb", config.getFacebookConfig().getAppId());
        assertEquals("ns", config.getPermutiveConfig().getNamespace());
        assertEquals(Arrays.asList("x", "y"), config.getOpenInWebConfig().getOpenOutApp());
        assertNull(config.getOpenInWebConfig().getOpenInApp());
        assertEquals(1, config.getOpenAppList().size()); // a2 has no parameter_send
        assertEquals("c", config.getOpenAppList().get(0).getIdNavChild());
        assertEquals("care@x.example", config.getUsuarioContactoConfig().getAtencionCliente());
        assertEquals("", config.getUsuarioContactoConfig().getAtencionClienteCC());
        assertEquals("contact@mobile-team.example", config.getUsuarioContactoConfig().getEquipoMoviles());
        assertTrue(config.getAnaliticaConfig().isSendGoogle());
        assertTrue(config.getAnaliticaConfig().isSendOmniture());

        SubscriptionWeb subscription = config.getPremiumConfig().getSubscriptions().get(0);
        assertEquals("T", subscription.getTitle());
        assertEquals("i", subscription.getSuccessMessage().getIconDark());
        assertNull(config.getPremiumConfig().getSpecialOffer());
        assertEquals("u", config.getPremiumConfig().getUrlRegistro().getUrlGetAllPids());

        assertTrue(config.getLoginConfig().isActivateLogin());
        assertEquals(5, config.getLoginConfig().getUniverse());
        assertEquals(-1, config.getLoginConfig().getControl());

        UERetuxConfig retux = config.getRetuxConfig();
        assertEquals("ch", retux.getChannel());
        assertEquals(Integer.valueOf(-1), retux.getPercentage());
        assertEquals(Arrays.asList("12", "s"), retux.getSegmentsHeavyUsers());

        Map<String, String> attributes = config.getAttributes();
        assertEquals("true", attributes.get("ads"));
        assertTrue(attributes.containsKey("open_app")); // arrays are kept as text
        assertFalse(attributes.containsKey("taboola"));
    }

    @Test
    public void absentOrDisabledBlocksKeepDefaults() {
        UEConfig config = UEMasterParser.getMasterFromData(
                "{\"config\":{\"taboola\":{\"usa_taboola\":false,\"publisher\":\"p\"},"
                        + "\"retux\":{\"channel\":\"c\"},\"login_obligario\":{\"universo\":5}},\"versiones\":[]}", -1).getUeConfig();
        assertEquals(Boolean.FALSE, config.getTaboolaConfig().getUsaTaboola());
        assertEquals("", config.getTaboolaConfig().getPublisher());
        assertNull(config.getRetuxConfig());
        assertNull(config.getPremiumConfig());
        assertNull(config.getOpenInWebConfig());
        assertNull(config.getUsuarioContactoConfig().getAtencionClienteCC());
        assertFalse(config.getAnaliticaConfig().isSendGoogle());
        assertTrue(config.getAnaliticaConfig().isSendOmniture());
        assertFalse(config.getLoginConfig().isActivateLogin());
        assertEquals(0, config.getLoginConfig().getUniverse());
    }

    @Test
    public void emptyTextGivesNullAndBrokenJsonAPartialObject() {
        assertNull(UEMasterParser.getMasterFromData("", 1));
        assertNull(UEMasterParser.getMasterFromData(null, 1));

        VersionEdition broken = UEMasterParser.getMasterFromData("{\"versiones\":[", 1);
        assertNotNull(broken);
        assertNull(broken.getEditions());

        // A premium entry that is not an object stops the parse after the replacements.
        VersionEdition partial = UEMasterParser.getMasterFromData("{\"replacements\":[{\"domain\":\"d\"}],"
                + "\"config\":{\"premium\":{\"suscripcion_web\":[1]}},"
                + "\"versiones\":[{\"version_code\":1,\"ediciones\":[{}]}]}", 1);
        assertEquals("d", partial.getReplacementList().get(0).getDomain());
        assertNull(partial.getUeConfig());
        assertNull(partial.getEditions());

        // Without "versiones", replacements and config are kept.
        VersionEdition noVersions = UEMasterParser.getMasterFromData("{\"config\":{\"ads\":1}}", 1);
        assertEquals("1", noVersions.getUeConfig().getAttributes().get("ads"));
        assertNull(noVersions.getEditions());
    }
}
