/*
 * Holds three contact strings, each with a getter and a setter. The constructor stores them as
 * given, so a field is null only if null was passed or set.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

public class UEUsuarioContactoConfig {
    private String atencionCliente;
    private String atencionClienteCC;
    private String equipoMoviles;

    /**
     * No checks or defaults: arguments are copied into the fields in the same order.
     */
    public UEUsuarioContactoConfig(String atencionCliente, String atencionClienteCC, String equipoMoviles) {
        this.atencionCliente = atencionCliente;
        this.atencionClienteCC = atencionClienteCC;
        this.equipoMoviles = equipoMoviles;
    }

    public String getAtencionCliente() {
        return atencionCliente;
    }

    public void setAtencionCliente(String atencionCliente) {
        this.atencionCliente = atencionCliente;
    }

    public String getAtencionClienteCC() {
        return atencionClienteCC;
    }

    public void setAtencionClienteCC(String atencionClienteCC) {
        this.atencionClienteCC = atencionClienteCC;
    }

    public String getEquipoMoviles() {
        return equipoMoviles;
    }

    public void setEquipoMoviles(String equipoMoviles) {
        this.equipoMoviles = equipoMoviles;
    }
}
