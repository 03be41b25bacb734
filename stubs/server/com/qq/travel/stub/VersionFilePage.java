// Stand-in travel-API server (see TravelServer): the update's package file at the data's version.downloadUrl (GET),
// as UpgradeService downloads it. It is a zip holding version.txt with the served version; it is not a signed
// package, so the app's signature check turns it down unless a test registers the archive's package info itself.
package com.qq.travel.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class VersionFilePage implements Page {
    @Override
    public byte[] serve(Map<String, String> query, Store store) throws Refusal {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(store.section("version").get("latestVersionNum").getAsString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new Refusal(e.toString());
        }
        return bytes.toByteArray();
    }
}
