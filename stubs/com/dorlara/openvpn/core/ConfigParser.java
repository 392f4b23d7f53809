// Stand-in for the OpenVPN engine (not served) — reads .ovpn text: directives with quoted arguments,
// comments, inline blocks (<ca>, <cert>, <key>, <tls-auth> ...) and <connection> blocks, and turns
// them into a VpnProfile.
package com.dorlara.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigParser {
    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    private final List<List<String>> directives = new ArrayList<>();
    private final List<List<List<String>>> connectionBlocks = new ArrayList<>();
    private final Map<String, String> inline = new LinkedHashMap<>();

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String line;
        while ((line = in.readLine()) != null) {
            String t = line.trim();
            if (isComment(t)) continue;
            if (t.startsWith("<") && t.endsWith(">") && !t.startsWith("</")) {
                String tag = t.substring(1, t.length() - 1);
                List<String> body = readBlock(in, tag);
                if (tag.equals("connection")) {
                    List<List<String>> block = new ArrayList<>();
                    for (String l : body) if (!isComment(l.trim())) block.add(tokenize(l.trim()));
                    connectionBlocks.add(block);
                } else {
                    inline.put(tag, String.join("\n", body) + "\n");
                }
                continue;
            }
            directives.add(tokenize(t));
        }
    }

    /**
     * Only remote, proto, port, the two timeouts, auth-user-pass, cipher, auth, remote-cert-tls
     * and setenv FRIENDLY_NAME become profile fields here. Every other directive, and every inline
     * block except ca (cert, key and tls-auth among them), goes into mCustomOptions as plain text.
     * The engine's real parser turns many more of these, such as cert, key, tls-auth and routes,
     * into profile settings.
     */
    public VpnProfile convertProfile() throws ConfigParseError {
        VpnProfile profile = new VpnProfile();
        profile.mName = "converted profile";
        Defaults defaults = new Defaults();
        List<List<String>> remotes = new ArrayList<>();
        for (List<String> d : directives) {
            String arg = d.size() > 1 ? d.get(1) : null;
            switch (d.get(0)) {
                case "remote": remotes.add(d); break;
                case "proto": case "port": case "connect-timeout": case "server-poll-timeout":
                    defaults.apply(d); break;
                case "auth-user-pass": profile.mAuthUserPass = true; break;
                case "cipher": profile.mCipher = arg; break;
                case "auth": profile.mAuth = arg; break;
                case "remote-cert-tls": profile.mRemoteCertTls = arg; break;
                case "setenv":
                    if (d.size() > 2 && d.get(1).equals("FRIENDLY_NAME")) profile.mName = d.get(2);
                    else profile.mCustomOptions.put(String.join(" ", d.subList(0, Math.min(2, d.size()))), d.size() > 2 ? d.get(2) : "");
                    break;
                default: profile.mCustomOptions.put(d.get(0), String.join(" ", d.subList(1, d.size())));
            }
        }
        List<Connection> connections = new ArrayList<>();
        for (List<String> r : remotes) connections.add(connection(r, defaults));
        for (List<List<String>> block : connectionBlocks) {
            Defaults own = defaults.copy();
            List<String> remote = null;
            for (List<String> d : block) {
                if (d.get(0).equals("remote")) remote = d;
                else own.apply(d);
            }
            if (remote == null) throw new ConfigParseError("<connection> block without remote");
            connections.add(connection(remote, own));
        }
        if (connections.isEmpty()) throw new ConfigParseError("No remote in the config");
        profile.mConnections = connections.toArray(new Connection[0]);
        for (Map.Entry<String, String> e : inline.entrySet()) {
            if (e.getKey().equals("ca")) profile.mCaCert = e.getValue();
            else profile.mCustomOptions.put(e.getKey(), e.getValue());
        }
        return profile;
    }

    private static class Defaults {
        boolean udp = true;
        String port = "1194";
        int timeout = 0;

        Defaults copy() {
            Defaults c = new Defaults();
            c.udp = udp;
            c.port = port;
            c.timeout = timeout;
            return c;
        }

        void apply(List<String> d) throws ConfigParseError {
            String arg = argument(d);
            switch (d.get(0)) {
                case "proto": udp = isUdp(arg); break;
                case "port": port = checkPort(arg); break;
                case "connect-timeout": case "server-poll-timeout":
                    try {
                        timeout = Integer.parseInt(arg);
                    } catch (NumberFormatException e) {
                        throw new ConfigParseError("Invalid timeout: " + arg);
                    }
                    break;
                default:
            }
        }
    }

    private static Connection connection(List<String> remote, Defaults defaults) throws ConfigParseError {
        Connection c = new Connection();
        c.mServerName = argument(remote);
        c.mServerPort = remote.size() > 2 ? checkPort(remote.get(2)) : defaults.port;
        c.mUseUdp = remote.size() > 3 ? isUdp(remote.get(3)) : defaults.udp;
        c.mConnectTimeout = defaults.timeout;
        return c;
    }

    private static String argument(List<String> d) throws ConfigParseError {
        if (d.size() < 2) throw new ConfigParseError("Missing argument for " + d.get(0));
        return d.get(1);
    }

    private static boolean isUdp(String proto) throws ConfigParseError {
        if (proto.startsWith("udp")) return true;
        if (proto.startsWith("tcp")) return false;
        throw new ConfigParseError("Unsupported protocol: " + proto);
    }

    private static String checkPort(String port) throws ConfigParseError {
        try {
            int p = Integer.parseInt(port);
            if (p > 0 && p < 65536) return port;
        } catch (NumberFormatException ignored) {
        }
        throw new ConfigParseError("Invalid port: " + port);
    }

    private static boolean isComment(String t) {
        return t.isEmpty() || t.startsWith("#") || t.startsWith(";");
    }

    private static List<String> readBlock(BufferedReader in, String tag) throws IOException, ConfigParseError {
        List<String> body = new ArrayList<>();
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().equals("</" + tag + ">")) return body;
            body.add(line);
        }
        throw new ConfigParseError("Unclosed inline block <" + tag + ">");
    }

    /** Splits on blanks; "double" and 'single' quotes group, a backslash escapes inside double quotes. */
    private static List<String> tokenize(String line) throws ConfigParseError {
        List<String> out = new ArrayList<>();
        StringBuilder cur = null;
        char quote = 0;
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (quote != 0) {
                if (ch == quote) quote = 0;
                else if (ch == '\\' && quote == '"' && i + 1 < line.length()) cur.append(line.charAt(++i));
                else cur.append(ch);
            } else if (Character.isWhitespace(ch)) {
                if (cur != null) out.add(cur.toString());
                cur = null;
            } else {
                if (cur == null) cur = new StringBuilder();
                if (ch == '"' || ch == '\'') quote = ch;
                else cur.append(ch);
            }
        }
        if (quote != 0) throw new ConfigParseError("Unbalanced quote in: " + line);
        if (cur != null) out.add(cur.toString());
        return out;
    }
}
