/*
 * Mutable holder with two public fields and no behaviour.
 */
package fr.belrabex.apigateway.distributionUnit.model;

public class DistributionUnit {

    public Integer id;
    public String updateLogin;
}
