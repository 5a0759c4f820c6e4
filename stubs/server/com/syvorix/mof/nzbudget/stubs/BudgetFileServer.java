package com.syvorix.mof.nzbudget.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the budget's file server, for the start command and the tests: serves the sample
 * files of a folder (stubs/files) on 127.0.0.1, and answers NAME.pkpg with the folder NAME zipped.
 * The samples name their files under the app's default address, https://files.example/; JSON and
 * HTML are served with that address replaced by this server's own.
 */
public class BudgetFileServer implements HttpHandler {

    private static final String DEFAULT_FILES_URL = "https://files.example/";

    private final File mRoot;
    private final HttpServer mServer;

    public BudgetFileServer(File root) throws IOException {
        mRoot = root;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    /** The files address to give the app's "files_url" setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        File file = new File(mRoot, name);
        File folder = new File(mRoot, name.replaceFirst("\\.pkpg$", ""));
        byte[] body = null;
        if (file.isFile()) {
            body = read(file);
        } else if (name.endsWith(".pkpg") && folder.isDirectory()) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            ZipOutputStream out = new ZipOutputStream(zip);
            addToZip(out, folder, "");
            out.close();
            body = zip.toByteArray();
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private void addToZip(ZipOutputStream out, File folder, String prefix) throws IOException {
        File[] children = folder.listFiles();
        for (File child : children) {
            if (child.isDirectory()) {
                out.putNextEntry(new ZipEntry(prefix + child.getName() + "/"));
                out.closeEntry();
                addToZip(out, child, prefix + child.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + child.getName()));
                out.write(read(child));
                out.closeEntry();
            }
        }
    }

    private byte[] read(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (file.getName().endsWith(".json") || file.getName().endsWith(".html")) {
            String text = new String(bytes, StandardCharsets.UTF_8);
            bytes = text.replace(DEFAULT_FILES_URL, getUrl()).getBytes(StandardCharsets.UTF_8);
        }
        return bytes;
    }
}
