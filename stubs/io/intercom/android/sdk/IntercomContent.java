// Stand-in for the Intercom SDK (not served here; needs Intercom's servers): the content items that
// presentContent(IntercomContent) can open, each named by its id.
package io.intercom.android.sdk;

public abstract class IntercomContent {
    private final String id;

    private IntercomContent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public static class Article extends IntercomContent {
        public Article(String id) {
            super(id);
        }
    }

    public static class Conversation extends IntercomContent {
        public Conversation(String id) {
            super(id);
        }
    }

    public static class Ticket extends IntercomContent {
        public Ticket(String id) {
            super(id);
        }
    }

    public static class Survey extends IntercomContent {
        public Survey(String id) {
            super(id);
        }
    }

    public static class Carousel extends IntercomContent {
        public Carousel(String id) {
            super(id);
        }
    }
}
