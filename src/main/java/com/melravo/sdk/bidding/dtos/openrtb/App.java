/*
 * Holds a fixed set of app details for a bid request, built through the nested builder. Callers
 * get an AppBuilder from builder(), set fields with chained calls, and build() passes those values
 * to the package-private constructor. The constructor drops the content argument, so getContent,
 * equals, hashCode and toString all treat content as null. Equality and hashing read every stored
 * field in the same order, so objects that are equal also have equal hash codes.
 */
package com.melravo.sdk.bidding.dtos.openrtb;

import java.util.List;

/**
 * All fields are final and set once by the constructor. The list fields keep the references passed
 * in, so a caller who later changes such a list also changes what this object reports, including
 * its hashCode.
 */
public final class App {

    /**
     * App ID in exchange catalog
     */
    private final String id;
    /**
     * Name of the app
     */
    private final String name;
    /**
     *  App bundle or package name (e.g, com.rovio.angrybirds”).
     */
    private final String bundle;
    /**
     * Domain of the app (e.g., “rovio.com”).
     */
    private final String domain;
    /**
     * App store URL for an installed app.
     */
    private final String storeurl;
    /**
     * Array of IAB content categories for the overall app.
     * IAB1-1 etc.
     */
    private final List<String> cat;
    /**
     * Array of IAB content categories for the current subsection of the app.
     * IAB2-2 etc.
     */
    private final List<String> sectioncat;
    /**
     * Array of IAB content categories for the current page or view of the app.
     * IAB2-2 etc.
     */
    private final List<String> pagecat;
    /**
     * Application version.
     */
    private final String ver;
    /**
     * Communicates the availability of a privacy policy.
     */
    private final Integer privacypolicy;
    /**
     * 0 = app is free, 1 = the
     * app is a paid version
     */
    private final Integer paid;
    /**
     * Details about the Publisher of the app
     */
    private final Publisher publisher;
    /**
     * Comma separated list of keywords
     * about this app.
     */
    private final String keywords;

    // The content argument is accepted but not stored.
    App(String id, String name, String bundle, String domain, String storeurl, List<String> cat,
            List<String> sectioncat, List<String> pagecat, String ver, Integer privacypolicy, Integer paid,
            Publisher publisher, Content content, String keywords) {
        // The constructor can only be called from this package. In the shown code, build() is its
        // one caller and always passes null for content.
        this.id = id;
        this.name = name;
        this.bundle = bundle;
        this.domain = domain;
        this.storeurl = storeurl;
        this.cat = cat;
        this.sectioncat = sectioncat;
        this.pagecat = pagecat;
        this.ver = ver;
        this.privacypolicy = privacypolicy;
        this.paid = paid;
        this.publisher = publisher;
        this.keywords = keywords;
    }

    public static AppBuilder builder() {
        // Each call returns a new builder with every field null, so any value left unset reaches
        // the App as null.
        return new AppBuilder();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBundle() {
        return bundle;
    }

    public String getDomain() {
        return domain;
    }

    public String getStoreurl() {
        return storeurl;
    }

    public List<String> getCat() {
        // Returns the stored list itself, or null if the builder never set one. Changing the
        // returned list changes this App's equality and hash.
        return cat;
    }

    public List<String> getSectioncat() {
        return sectioncat;
    }

    public List<String> getPagecat() {
        return pagecat;
    }

    public String getVer() {
        return ver;
    }

    public Integer getPrivacypolicy() {
        return privacypolicy;
    }

    public Integer getPaid() {
        // This is always null for objects made through AppBuilder, because the builder has no paid
        // setter.
        return paid;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    /**
     * Details about the content within the app; never populated.
     */
    public Content getContent() {
        return null;
    }

    public String getKeywords() {
        return keywords;
    }

    @Override
    public boolean equals(Object o) {
        // The identity check skips the field-by-field comparisons when both references are the
        // same object.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false. App is final, so no
        // subclass can break symmetry here.
        if (!(o instanceof App)) {
            return false;
        }
        App other = (App) o;
        // Every field uses the same null-safe pattern: two nulls match, exactly one null fails,
        // and otherwise the field's own equals decides. Lists compare element by element, in
        // order.
        if (getPrivacypolicy() == null ? other.getPrivacypolicy() != null
                : !getPrivacypolicy().equals(other.getPrivacypolicy())) {
            return false;
        }
        if (getPaid() == null ? other.getPaid() != null : !getPaid().equals(other.getPaid())) {
            return false;
        }
        if (getId() == null ? other.getId() != null : !getId().equals(other.getId())) {
            return false;
        }
        if (getName() == null ? other.getName() != null : !getName().equals(other.getName())) {
            return false;
        }
        if (getBundle() == null ? other.getBundle() != null : !getBundle().equals(other.getBundle())) {
            return false;
        }
        if (getDomain() == null ? other.getDomain() != null : !getDomain().equals(other.getDomain())) {
            return false;
        }
        if (getStoreurl() == null ? other.getStoreurl() != null : !getStoreurl().equals(other.getStoreurl())) {
            return false;
        }
        if (getCat() == null ? other.getCat() != null : !getCat().equals(other.getCat())) {
            return false;
        }
        if (getSectioncat() == null ? other.getSectioncat() != null
                : !getSectioncat().equals(other.getSectioncat())) {
            return false;
        }
        if (getPagecat() == null ? other.getPagecat() != null : !getPagecat().equals(other.getPagecat())) {
            return false;
        }
        if (getVer() == null ? other.getVer() != null : !getVer().equals(other.getVer())) {
            return false;
        }
        if (getPublisher() == null ? other.getPublisher() != null
                : !getPublisher().equals(other.getPublisher())) {
            return false;
        }
        // content is always null on both sides
        if (getKeywords() == null ? other.getKeywords() != null : !getKeywords().equals(other.getKeywords())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in turn, multiplies by 59 and adds that field's hash, or
        // 43 if it is null. For example, with privacypolicy null and paid 1, the value goes
        // 1*59+43=102, then 102*59+1=6019. The field order matches equals.
        int result = 1;
        result = result * 59 + (getPrivacypolicy() == null ? 43 : getPrivacypolicy().hashCode());
        result = result * 59 + (getPaid() == null ? 43 : getPaid().hashCode());
        result = result * 59 + (getId() == null ? 43 : getId().hashCode());
        result = result * 59 + (getName() == null ? 43 : getName().hashCode());
        result = result * 59 + (getBundle() == null ? 43 : getBundle().hashCode());
        result = result * 59 + (getDomain() == null ? 43 : getDomain().hashCode());
        result = result * 59 + (getStoreurl() == null ? 43 : getStoreurl().hashCode());
        result = result * 59 + (getCat() == null ? 43 : getCat().hashCode());
        result = result * 59 + (getSectioncat() == null ? 43 : getSectioncat().hashCode());
        result = result * 59 + (getPagecat() == null ? 43 : getPagecat().hashCode());
        result = result * 59 + (getVer() == null ? 43 : getVer().hashCode());
        result = result * 59 + (getPublisher() == null ? 43 : getPublisher().hashCode());
        // content is always null
        result = result * 59 + 43;
        // keywords is folded in last, after the constant 43 added in place of content. Moving
        // either step changes every resulting hash.
        result = result * 59 + (getKeywords() == null ? 43 : getKeywords().hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Reads values through the getters, so content always prints as null and lists print using
        // their own toString.
        return "App(id=" + getId() + ", name=" + getName() + ", bundle=" + getBundle() + ", domain=" + getDomain()
                + ", storeurl=" + getStoreurl() + ", cat=" + getCat() + ", sectioncat=" + getSectioncat()
                + ", pagecat=" + getPagecat() + ", ver=" + getVer() + ", privacypolicy=" + getPrivacypolicy()
                + ", paid=" + getPaid() + ", publisher=" + getPublisher() + ", content=" + null + ", keywords="
                + getKeywords() + ")";
    }

    public static class AppBuilder {
        /**
         * Only bundle, cat, id, name, publisher and storeurl have setters below. domain, keywords,
         * pagecat, paid, privacypolicy, sectioncat and ver keep their default null and reach the
         * App as null.
         */
        private String bundle;
        private List<String> cat;
        private String domain;
        private String id;
        private String keywords;
        private String name;
        private List<String> pagecat;
        private Integer paid;
        private Integer privacypolicy;
        private Publisher publisher;
        private List<String> sectioncat;
        private String storeurl;
        private String ver;

        AppBuilder() {
        }

        /**
         * The builder keeps its values after build, so repeated calls give equal Apps that share
         * the same list and Publisher references.
         */
        public App build() {
            return new App(id, name, bundle, domain, storeurl, cat, sectioncat, pagecat, ver, privacypolicy, paid,
                    publisher, null, keywords);
        }

        /**
         * Each setter returns this for chaining. A later call to the same setter replaces the
         * earlier value, and null is accepted.
         */
        public AppBuilder bundle(String bundle) {
            this.bundle = bundle;
            return this;
        }

        public AppBuilder cat(List<String> cat) {
            this.cat = cat;
            return this;
        }

        public AppBuilder id(String id) {
            this.id = id;
            return this;
        }

        public AppBuilder name(String name) {
            this.name = name;
            return this;
        }

        public AppBuilder publisher(Publisher publisher) {
            this.publisher = publisher;
            return this;
        }

        public AppBuilder storeurl(String storeurl) {
            this.storeurl = storeurl;
            return this;
        }

        @Override
        public String toString() {
            // Mirrors App.toString but reads the builder's own fields directly, including those
            // that have no setter.
            return "App.AppBuilder(id=" + id + ", name=" + name + ", bundle=" + bundle + ", domain=" + domain
                    + ", storeurl=" + storeurl + ", cat=" + cat + ", sectioncat=" + sectioncat + ", pagecat=" + pagecat
                    + ", ver=" + ver + ", privacypolicy=" + privacypolicy + ", paid=" + paid + ", publisher="
                    + publisher + ", content=" + null + ", keywords=" + keywords + ")";
        }
    }
}
