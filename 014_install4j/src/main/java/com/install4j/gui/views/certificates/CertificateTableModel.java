/*
 * Wraps each CertificateInfo as one table row whose cells come from getValue, keyed by
 * CertificateColumn. fromCertificates turns a list into rows in the same order, one row per
 * certificate.
 */
package com.install4j.gui.views.certificates;

import com.welneria.framework.gui.table.model.EnumRow;
import com.install4j.codesign.certificates.CertificateInfo;

import java.util.List;
import java.util.stream.Collectors;

public class CertificateTableModel extends EnumRow<CertificateColumn> {
    
    private CertificateInfo certificate;

    public static List<CertificateTableModel> fromCertificates(List<CertificateInfo> certificates) {
        return certificates.stream().map(CertificateTableModel::new).collect(Collectors.toList());
    }

    public CertificateTableModel(CertificateInfo certificate) {
        this.certificate = certificate;
    }

    public CertificateInfo getCertificate() {
        return certificate;
    }

    /**
     * Returns the raw value for each column. The two dates stay Date objects, so the column's
     * DateCellRenderer can format them.
     */
    @Override
    protected Object getValue(CertificateColumn column) {
        switch (column) {
            case SUBJECT:
                return certificate.getSubject();
            case ISSUER:
                return certificate.getIssuer();
            case NOT_BEFORE:
                return certificate.getNotBefore();
            case NOT_AFTER:
                return certificate.getNotAfter();
            case SERIAL:
                return certificate.getSerial();
            // All five constants have a case above. This line is reached only by a constant added
            // to CertificateColumn without a matching case, and the exception message is that
            // constant's name.
            default:
                throw new RuntimeException(column.name());
        }
    }

    @Override
    protected Class<CertificateColumn> getEnumClass() {
        return CertificateColumn.class;
    }

}
