/*
 * Stand-in for the editor's ad SDK load request, which no registry here serves. It carries
 * nothing.
 */
package unnamed;

public class AdLoadRequest {

    public static class Builder {
        public AdLoadRequest build() {
            return new AdLoadRequest();
        }
    }
}
