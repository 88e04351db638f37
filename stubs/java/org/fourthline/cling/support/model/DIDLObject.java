// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.DIDLObject: id, parent,
// title, creator, class, resources and properties of a DIDL-Lite object.
package org.fourthline.cling.support.model;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class DIDLObject {

    public static class Class {
        private final String mValue;

        public Class(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    public abstract static class Property<V> {
        private final V mValue;
        private final String mDescriptorName;

        protected Property(V value, String descriptorName) {
            mValue = value;
            mDescriptorName = descriptorName;
        }

        public V getValue() {
            return mValue;
        }

        public String getDescriptorName() {
            return mDescriptorName;
        }

        /**
         * Properties of the upnp: namespace.
         */
        public static class UPNP {

            /**
             * Extends Property directly here; in Cling it extends the upnp-namespace
             * Property.UPNP, which this stub's UPNP holder class is not.
             */
            public static class ALBUM_ART_URI extends Property<URI> {

                public ALBUM_ART_URI(URI value) {
                    super(value, "albumArtURI");
                }
            }
        }
    }

    protected String id;
    protected String parentID;
    protected String title;
    protected String creator;
    protected boolean restricted = true;
    protected Class clazz;
    protected List<Res> resources = new ArrayList<>();
    protected List<Property> properties = new ArrayList<>();

    protected DIDLObject() {
    }

    protected DIDLObject(DIDLObject other) {
        this(other.id, other.parentID, other.title, other.creator, other.restricted, other.clazz, other.resources);
        properties.addAll(other.properties);
    }

    protected DIDLObject(String id, String parentID, String title, String creator, boolean restricted,
                         Class clazz, List<Res> resources) {
        this.id = id;
        this.parentID = parentID;
        this.title = title;
        this.creator = creator;
        this.restricted = restricted;
        this.clazz = clazz;
        this.resources.addAll(resources);
    }

    protected DIDLObject(String id, String parentID, String title, String creator, Class clazz,
                         Res... resources) {
        this(id, parentID, title, creator, true, clazz, Arrays.asList(resources));
    }

    public String getId() {
        return id;
    }

    public String getParentID() {
        return parentID;
    }

    public String getTitle() {
        return title;
    }

    public String getCreator() {
        return creator;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public List<Res> getResources() {
        return resources;
    }

    public Res getFirstResource() {
        return resources.isEmpty() ? null : resources.get(0);
    }

    public List<Property> getProperties() {
        return properties;
    }

    @SuppressWarnings("unchecked")
    public <V> V getFirstPropertyValue(java.lang.Class<? extends Property<V>> propertyClass) {
        for (Property property : properties) {
            if (propertyClass.isInstance(property)) {
                return (V) property.getValue();
            }
        }
        return null;
    }

    /**
     * Takes the place of the first property of the same class, or is added at the end.
     */
    public DIDLObject replaceFirstProperty(Property property) {
        for (int i = 0; i < properties.size(); i++) {
            if (properties.get(i).getClass() == property.getClass()) {
                properties.set(i, property);
                return this;
            }
        }
        properties.add(property);
        return this;
    }
}
