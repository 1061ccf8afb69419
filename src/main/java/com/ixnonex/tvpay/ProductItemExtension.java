package com.ixnonex.tvpay;

/**
 * A product with the id and name it has on the third-party platform.
 */
public class ProductItemExtension {
    private final Constants.ProductItem productItem;
    private final String thirdId;
    private final String name;

    public ProductItemExtension(Constants.ProductItem productItem, String thirdId, String name) {
        this.productItem = productItem;
        this.thirdId = thirdId;
        this.name = name;
    }

    public String getThirdId() {
        return thirdId;
    }

    public String getName() {
        return name;
    }
}
