/*
 * Drives UEMasterParser.getMasterFromData and checks the VersionEdition it returns. The JSON is
 * written with single quotes, which parse() turns into double quotes. One test covers the choice
 * among "versiones" entries by version code, one maps each "config" block to its typed object, and
 * one covers null, truncated and malformed input and config without versions. Several fields are
 * compared at once as lists built with of().
 */
package com.ue.projects.framework.uecoreeditorial.parser;

import static org.junit.Assert.*;

import com.ue.projects.framework.uecoreeditorial.datatype.master.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

/** The master parser: version choice, editions, config blocks and partial results. */
@RunWith(RobolectricTestRunner.class)
public class UEMasterParserTest {

    /**
     * Starts mid-object, so callers prepend "{" or other keys. The codes are 10, 20, 20 again and
     * 30, and the first 20 entry holds a non-object edition, 5.
     */
    private static final String VERSIONS = "'versiones':[{'version_code':10,'ediciones':[{'country_code':'es'}]},"
            + "{'version_code':20,'ediciones':[{'country_code':'it','logo':'L',"
            + "'widget_opta':{'usa_widget_opta':false,'url_widget_opta':'o'},'conf':{'a':1,'b':'x'},"
            + "'recommendations':{'index':4}},5]},{'version_code':20,'ediciones':[{'country_code':'dup'}]},"
            + "{'version_code':30,'ediciones':[{'country_code':'fr'}]}]}";

    /** Parses JSON written with single quotes. */
    private static VersionEdition parse(String json, int versionCode) {
        // Only safe while no value contains an apostrophe, since every one is turned into a double
        // quote.
        return UEMasterParser.getMasterFromData(json.replace('\'', '"'), versionCode);
    }

    private static List<Object> of(Object... values) {
        return Arrays.asList(values);
    }

    @Test
    public void picksTheHighestVersionNotAboveTheCode() {
        // -1 picks the highest code, 30, whose edition is "fr".
        assertEquals("fr", parse("{" + VERSIONS, -1).getEditions().get(0).getCountryCode());
        // 5 is below every code, so no editions are chosen.
        assertNull(parse("{" + VERSIONS, 5).getEditions());
        // For 25 the best code not above it is 20.
        List<Edition> editions = parse("{" + VERSIONS, 25).getEditions();
        assertEquals(1, editions.size()); // the first 20 wins; the non-object entry is skipped
        Edition it = editions.get(0);
        // The logo is read as the dark logo. A disabled Opta widget leaves its URL null although
        // one is given. The configuration map goes through a TreeMap so its text has sorted keys.
        assertEquals(of("it", "L", false, null, "{a=1, b=x}", 4), of(it.getCountryCode(), it.getLogoDark(),
                it.getWidgetOptaConfig().isEnabled(), it.getWidgetOptaConfig().getUrl(),
                new TreeMap<>(it.getConfiguration()).toString(), it.getRecommendation().getIndex()));
    }

    @Test
    public void readsReplacementsAndConfigBlocks() {
        VersionEdition master = parse("{'replacements':[{'domain':'a','universal':true},{}],"
                + "'config':{'taboola':{'usa_taboola':true,'publisher':'pub'},'cmp':{'before_cmp':'b'},"
                + "'facebook':{'app_id':'fb'},'permutive':{'namespace':'ns'},'open_url_in_web':{'open_out_app':['x','','y']},"
                + "'open_app':[{'id_app':'a1','parameter_send':{'id_nav_child':'c'}},{'id_app':'a2'}],"
                + "'usuario_contacto':{'atencion_cliente':'care'},'analitica':{'send_google':true},"
                + "'premium':{'suscripcion_web':[{'success_message':{'icon':'i'}}],'url_registro':{'url_get_all_pidspermutive':'u'}},"
                + "'login_obligario':{'activate':true,'universo':5},"
                + "'retux':{'activate_retux':true,'channel':'ch','segments_heavy_users':[12,'s']},'ads':true}}", -1);
        assertTrue(master.getReplacementList().get(0).isUniversal());
        // An empty replacement object still yields an entry, with an empty domain.
        assertEquals("", master.getReplacementList().get(1).getDomain());

        UEConfig c = master.getUeConfig();
        // An absent after_cmp key reads as empty text.
        assertEquals(of(true, "pub", "", "fb", "ns"), of(c.getTaboolaConfig().getUsaTaboola(), c.getTaboolaConfig().getPublisher(),
                c.getCmpConfig().getAfterCMP(), c.getFacebookConfig().getAppId(), c.getPermutiveConfig().getNamespace()));
        // Empty strings are dropped: ['x','','y'] gives [x, y].
        assertEquals(of("x", "y"), c.getOpenInWebConfig().getOpenOutApp());
        // open_in_app is absent, so it stays null.
        assertNull(c.getOpenInWebConfig().getOpenInApp());
        assertEquals(1, c.getOpenAppList().size()); // a2 has no parameter_send
        assertEquals("c", c.getOpenAppList().get(0).getIdNavChild());
        UEUsuarioContactoConfig contacto = c.getUsuarioContactoConfig();
        // Absent keys fall back: the CC to empty text and equipo_moviles to a built-in default.
        assertEquals(of("care", "", "contact@mobile-team.example"), of(contacto.getAtencionCliente(),
                contacto.getAtencionClienteCC(), contacto.getEquipoMoviles()));
        assertTrue(c.getAnaliticaConfig().isSendGoogle());
        // send_omniture is absent here, yet reads true, its default.
        assertTrue(c.getAnaliticaConfig().isSendOmniture());

        UEPremiumConfig premium = c.getPremiumConfig();
        // The icon is read as the dark icon.
        assertEquals("i", premium.getSubscriptions().get(0).getSuccessMessage().getIconDark());
        assertNull(premium.getSpecialOffer());
        assertEquals("u", premium.getUrlRegistro().getUrlGetAllPids());
        // control is absent and defaults to -1.
        assertEquals(of(5, -1), of(c.getLoginConfig().getUniverse(), c.getLoginConfig().getControl()));
        UERetuxConfig retux = c.getRetuxConfig();
        // percentage defaults to -1, and numeric segments become text: [12,'s'] gives ["12", "s"].
        assertEquals(of("ch", -1, of("12", "s")), of(retux.getChannel(), retux.getPercentage(), retux.getSegmentsHeavyUsers()));

        // Non-object values are kept as text, arrays too.
        assertEquals("true", c.getAttributes().get("ads"));
        assertTrue(c.getAttributes().containsKey("open_app"));
        // Object-valued blocks go only to their typed configs, not to the attributes.
        assertFalse(c.getAttributes().containsKey("taboola"));
    }

    @Test
    public void partialAndDisabledInput() {
        // Null input gives a null result, not an empty master.
        assertNull(UEMasterParser.getMasterFromData(null, 1));
        // Truncated JSON still returns an object, only without editions.
        assertNull(parse("{'versiones':[", 1).getEditions());

        // A premium entry that is not an object stops the parse after the replacements.
        VersionEdition partial = parse("{'replacements':[{'domain':'d'}],'config':{'premium':{'suscripcion_web':[1]}},"
                + VERSIONS, 25);
        // Fields parsed before the failure, here the replacements, are kept.
        assertEquals(of("d", null, null), of(partial.getReplacementList().get(0).getDomain(), partial.getUeConfig(),
                partial.getEditions()));

        // Without "versiones", config is kept; disabled or absent blocks keep their defaults.
        VersionEdition noVersions = parse("{'config':{'ads':1,'taboola':{'usa_taboola':false,'publisher':'p'},"
                + "'retux':{'channel':'c'},'login_obligario':{'universo':5}}}", 1);
        assertNull(noVersions.getEditions());
        UEConfig c = noVersions.getUeConfig();
        // In order: 1 becomes "1". usa_taboola false keeps the default publisher "". A retux block
        // without activate_retux gives null. The absent premium and open-in-web blocks are null.
        // An absent contact block leaves the CC null, unlike "" when the block exists. Without
        // analitica, Google defaults to false and Omniture to true. Login without activate stays
        // off with universe 0, although universo is 5.
        assertEquals(of("1", false, "", null, null, null, null, false, true, false, 0), of(c.getAttributes().get("ads"),
                c.getTaboolaConfig().getUsaTaboola(), c.getTaboolaConfig().getPublisher(), c.getRetuxConfig(),
                c.getPremiumConfig(), c.getOpenInWebConfig(), c.getUsuarioContactoConfig().getAtencionClienteCC(),
                c.getAnaliticaConfig().isSendGoogle(), c.getAnaliticaConfig().isSendOmniture(),
                c.getLoginConfig().isActivateLogin(), c.getLoginConfig().getUniverse()));
    }
}
