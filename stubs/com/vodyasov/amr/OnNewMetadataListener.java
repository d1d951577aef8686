// Stand-in for the ICY metadata retriever com.vodyasov.amr (not served here); it reads streams for real.
package com.vodyasov.amr;

import java.util.List;

public interface OnNewMetadataListener {
    void onNewHeaders(String uri, List<String> name, List<String> desc, List<String> br, List<String> genre, List<String> info);

    void onNewStreamTitle(String uri, String title);
}
