package com.ai.aif.csf.server.remote.config;

/**
 * What a server is started with: its remote code and the comma-separated ports to listen on.
 */
public class ServerConfig {

    private String code;

    /**
     * Kept as the raw text, e.g. "52222,52223"; it is not split here.
     */
    private String ports;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPorts() {
        return ports;
    }

    public void setPorts(String ports) {
        this.ports = ports;
    }
}
