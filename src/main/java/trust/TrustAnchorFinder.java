/*
 * Finds, among CA certificates fixed at construction, the one that signed a given certificate.
 */
package trust;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Objects;

import javax.security.auth.x500.X500Principal;

public final class TrustAnchorFinder implements TrustSource {

  /**
   * Maps each CA subject name to its certificates in insertion order; several CAs may share a
   * subject, and duplicate certificates collapse in the set.
   */
  public final LinkedHashMap<X500Principal, LinkedHashSet<X509Certificate>> byIssuer;

  public TrustAnchorFinder(X509Certificate... caCerts) {
    LinkedHashMap<X500Principal, LinkedHashSet<X509Certificate>> byIssuer = new LinkedHashMap<>();

    for (X509Certificate caCert : caCerts) {
      X500Principal subject = caCert.getSubjectX500Principal();
      LinkedHashSet<X509Certificate> certs = byIssuer.get(subject);
      if (certs == null) {
        certs = new LinkedHashSet<>();
        byIssuer.put(subject, certs);
      }
      certs.add(caCert);
    }

    this.byIssuer = byIssuer;
  }

  @Override
  public final X509Certificate findIssuer(X509Certificate cert) {
    // The certificate's issuer name selects candidates by subject. The first one whose public key
    // verifies the signature is returned, and any verification exception moves on to the next.
    // Null means no subject matched or no key verified.
    LinkedHashSet<X509Certificate> candidates = byIssuer.get(cert.getIssuerX500Principal());
    if (candidates == null) {
      return null;
    } else {
      for (X509Certificate candidate : candidates) {
        try {
          cert.verify(candidate.getPublicKey());
          return candidate;
        } catch (Exception e) {
          continue;
        }
      }
      return null;
    }
  }

  @Override
  public final boolean equals(Object other) {
    // Two finders are equal when their maps hold the same subjects with the same certificate sets.
    return other == this || other instanceof TrustAnchorFinder && Objects.equals(((TrustAnchorFinder) other).byIssuer, byIssuer);
  }

  @Override
  public final int hashCode() {
    return byIssuer.hashCode();
  }
}
