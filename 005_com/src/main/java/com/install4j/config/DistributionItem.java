package com.install4j.config;

import com.framework.config.beans.ConfigBean;
import com.framework.config.IdGenerator;
import com.framework.beans.InstallerContext2;

import org.jdom.Element;

public abstract class DistributionItem extends ConfigBean {

    public static final String ID_KEY = "id";

    private String id;

    /**
     * Transient, so it is null after Java deserialization until setProject runs.
     */
    private transient IdGenerator idGenerator;

    protected DistributionItem(InstallerContext2 project, String classKey) {
        super(project, classKey);
        this.idGenerator = project;
    }

    protected DistributionItem(InstallerContext2 project, String classKey, String id) {
        super(project, classKey);
        this.idGenerator = project;
        setId(id);
    }

    protected DistributionItem(IdGenerator idGenerator, String classKey) {
        super(null, classKey);
        this.idGenerator = idGenerator;
    }

    /**
     * The id is handed out when it is first asked for, so items that read their id from the
     * project file draw none.
     */
    public String getId() {
        if (id == null) {
            generateId();
        }
        return id;
    }

    protected void setId(String id) {
        this.id = id;
    }

    @Override
    protected void writeContent(Element parent) {
        super.writeContent(parent);
        writeString(parent, ID_KEY, getId());
    }

    @Override
    protected void readContent(Element parent) {
        super.readContent(parent);
        // Keeps the id it has (none yet, unless given) when the element has none. The id that was
        // read is reported to the generator.
        id = readString(parent, ID_KEY, id);
        idGenerator.registerId(id);
    }

    /**
     * Every clone gets a fresh id, so two items never share one through cloning.
     */
    protected DistributionItem cloneWithNewId() {
        DistributionItem i = (DistributionItem)super.clone();
        i.generateId();
        return i;
    }

    protected void generateId() {
        id = String.valueOf(idGenerator.nextId());
    }

    @Override
    public void setProject(InstallerContext2 project) {
        super.setProject(project);
        idGenerator = project;
    }

    @Override
    protected Object clone() {
        return cloneWithNewId();
    }
}
