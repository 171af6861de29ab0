/*
 * Holds one search record as a flat bean of string fields, one int and two lists of nested rows,
 * Dosage and Ingredient, each a non-static inner class. Every field is private and is reached
 * through a getter and setter that store and return the value unchanged. No field carries a naming
 * annotation, so if the bean is filled by Gson with default naming, the input keys must be spelled
 * exactly like the fields, e.g. _id or product_certiNo. toString joins all fields, printing each
 * list row through that row's own toString.
 */
package com.eltetor.bean.searchAriculturalInfo;

import java.util.List;

public class ArgicultureInfoEntity {

    /**
     * Record key with no default, so it is null until set.
     */
    private String _id;
    /**
     * The only primitive here: it reads 0 when never set and cannot be null, unlike every String
     * and List field. Nothing in this class gives its values a meaning.
     */
    private int type;
    /**
     * Years and dates such as register_year, sdate, edate, insertTime and updateTime are kept as
     * strings. Nothing here parses, validates or compares them.
     */
    private String register_year;
    private String auditing_body;
    private String gmo;
    private String features;
    private String suitable_range;
    private String technical_target;
    private String product_form;
    private String insertTime;
    private String updateTime;
    /**
     * Certificate numbers and validity values (product_certiNo, proValidity, operate_certiNo,
     * opeValidity) are independent strings; no accessor checks one against another.
     */
    private String product_certiNo;
    private String crop;
    /**
     * Stored as text, so any amount and unit stay exactly as received. Arithmetic or sorting needs
     * parsing by the caller.
     */
    private String regist_capital;
    private String proValidity;
    private String operate_certiNo;
    private String opeValidity;
    private String registry;
    private String pesticide_type;
    private String sdate;
    private String edate;
    private String name;
    private String product_name;
    private String toxicity;
    private String formulation;
    private String company_name;
    private String country;
    private String total_content;
    private String remarks;
    private String hotline;
    private String site;
    /**
     * The short lowercase fields from scxkz to zsyxq are plain strings with same-named accessors.
     * toString prints them last, after the two lists.
     */
    private String scxkz;
    private String scgs;
    private String sczw;
    private String zczz;
    private String yxrq;
    private String xkzbh;
    private String sqdw;
    private String zczb;
    private String zsyxq;
    /**
     * Null when no rows were set. Otherwise getDosage hands back this same list object, so changes
     * made through the returned list alter the entity.
     */
    private List<Dosage> dosage;
    /**
     * Same null and sharing rules as dosage. toString labels it "Ingredient" with a capital
     * letter.
     */
    private List<Ingredient> ingredient;
    /**
     * Declared after the lists, but toString prints source after auditing_body, yield after
     * features and experiments after suitable_range, so output order does not follow declaration
     * order.
     */
    private String experiments;
    private String yield;//产量
    private String source;


    /**
     * The only accessor pair whose name differs from its field. Renaming _id would change the key
     * seen by reflection-based mappers but not this method's name.
     */
    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    /**
     * Returns 0 for a record whose type was never set; there is no null state to test for.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRegister_year() {
        return register_year;
    }

    public void setRegister_year(String register_year) {
        this.register_year = register_year;
    }

    public String getAuditing_body() {
        return auditing_body;
    }

    public void setAuditing_body(String auditing_body) {
        this.auditing_body = auditing_body;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }


    public String getGmo() {
        return gmo;
    }

    public void setGmo(String gmo) {
        this.gmo = gmo;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getYield() {
        return yield;
    }

    public void setYield(String yield) {
        this.yield = yield;
    }

    public String getSuitable_range() {
        return suitable_range;
    }

    public void setSuitable_range(String suitable_range) {
        this.suitable_range = suitable_range;
    }

    public String getExperiments() {
        return experiments;
    }

    public void setExperiments(String experiments) {
        this.experiments = experiments;
    }

    public String getTechnical_target() {
        return technical_target;
    }

    public void setTechnical_target(String technical_target) {
        this.technical_target = technical_target;
    }

    public String getProduct_form() {
        return product_form;
    }

    public void setProduct_form(String product_form) {
        this.product_form = product_form;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getProduct_certiNo() {
        return product_certiNo;
    }

    public void setProduct_certiNo(String product_certiNo) {
        this.product_certiNo = product_certiNo;
    }

    public String getCrop() {
        return crop;
    }

    public void setCrop(String crop) {
        this.crop = crop;
    }

    public String getRegist_capital() {
        return regist_capital;
    }

    public void setRegist_capital(String regist_capital) {
        this.regist_capital = regist_capital;
    }

    public String getProValidity() {
        return proValidity;
    }

    public void setProValidity(String proValidity) {
        this.proValidity = proValidity;
    }

    public String getOperate_certiNo() {
        return operate_certiNo;
    }

    public void setOperate_certiNo(String operate_certiNo) {
        this.operate_certiNo = operate_certiNo;
    }

    public String getOpeValidity() {
        return opeValidity;
    }

    public void setOpeValidity(String opeValidity) {
        this.opeValidity = opeValidity;
    }

    public String getRegistry() {
        return registry;
    }

    public void setRegistry(String registry) {
        this.registry = registry;
    }

    public String getPesticide_type() {
        return pesticide_type;
    }

    public void setPesticide_type(String pesticide_type) {
        this.pesticide_type = pesticide_type;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getToxicity() {
        return toxicity;
    }

    public void setToxicity(String toxicity) {
        this.toxicity = toxicity;
    }

    public String getFormulation() {
        return formulation;
    }

    public void setFormulation(String formulation) {
        this.formulation = formulation;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTotal_content() {
        return total_content;
    }

    public void setTotal_content(String total_content) {
        this.total_content = total_content;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }


    public List<Dosage> getDosage() {
        return dosage;
    }

    /**
     * Stores the given list reference as it is. A null argument removes the rows, and toString
     * then prints dosage=null.
     */
    public void setDosage(List<Dosage> dosage) {
        this.dosage = dosage;
    }

    public List<Ingredient> getIngredient() {
        return ingredient;
    }

    /**
     * Same storage rule as setDosage: the list is kept by reference, and null is allowed.
     */
    public void setIngredient(List<Ingredient> ingredient) {
        this.ingredient = ingredient;
    }

    public String getScxkz() {
        return scxkz;
    }

    public void setScxkz(String scxkz) {
        this.scxkz = scxkz;
    }

    public String getScgs() {
        return scgs;
    }

    public void setScgs(String scgs) {
        this.scgs = scgs;
    }

    public String getSczw() {
        return sczw;
    }

    public void setSczw(String sczw) {
        this.sczw = sczw;
    }

    public String getZczz() {
        return zczz;
    }

    public void setZczz(String zczz) {
        this.zczz = zczz;
    }

    public String getYxrq() {
        return yxrq;
    }

    public void setYxrq(String yxrq) {
        this.yxrq = yxrq;
    }

    public String getXkzbh() {
        return xkzbh;
    }

    public void setXkzbh(String xkzbh) {
        this.xkzbh = xkzbh;
    }

    public String getSqdw() {
        return sqdw;
    }

    public void setSqdw(String sqdw) {
        this.sqdw = sqdw;
    }

    public String getZczb() {
        return zczb;
    }

    public void setZczb(String zczb) {
        this.zczb = zczb;
    }

    public String getZsyxq() {
        return zsyxq;
    }

    public void setZsyxq(String zsyxq) {
        this.zsyxq = zsyxq;
    }

    /**
     * Builds one line with strings in single quotes, type as a bare number and lists through
     * List.toString, which calls each row's toString. For example, one row prints as
     * dosage=[Dosage{id='d1', product_id='p1', ...}], an empty list as dosage=[] and a null list
     * as dosage=null.
     */
    @Override
    public String toString() {
        return "ArgicultureInfoEntity{" +
                "_id='" + _id + '\'' +
                ", type=" + type +
                ", register_year='" + register_year + '\'' +
                ", auditing_body='" + auditing_body + '\'' +
                ", source='" + source + '\'' +
                ", gmo='" + gmo + '\'' +
                ", features='" + features + '\'' +
                ", yield='" + yield + '\'' +
                ", suitable_range='" + suitable_range + '\'' +
                ", experiments='" + experiments + '\'' +
                ", technical_target='" + technical_target + '\'' +
                ", product_form='" + product_form + '\'' +
                ", insertTime='" + insertTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", product_certiNo='" + product_certiNo + '\'' +
                ", crop='" + crop + '\'' +
                ", regist_capital='" + regist_capital + '\'' +
                ", proValidity='" + proValidity + '\'' +
                ", operate_certiNo='" + operate_certiNo + '\'' +
                ", opeValidity='" + opeValidity + '\'' +
                ", registry='" + registry + '\'' +
                ", pesticide_type='" + pesticide_type + '\'' +
                ", sdate='" + sdate + '\'' +
                ", edate='" + edate + '\'' +
                ", name='" + name + '\'' +
                ", product_name='" + product_name + '\'' +
                ", toxicity='" + toxicity + '\'' +
                ", formulation='" + formulation + '\'' +
                ", company_name='" + company_name + '\'' +
                ", country='" + country + '\'' +
                ", total_content='" + total_content + '\'' +
                ", remarks='" + remarks + '\'' +
                ", hotline='" + hotline + '\'' +
                ", site='" + site + '\'' +
                ", dosage=" + dosage +
                ", Ingredient=" + ingredient +
                ", scxkz='" + scxkz + '\'' +
                ", scgs='" + scgs + '\'' +
                ", sczw='" + sczw + '\'' +
                ", zczz='" + zczz + '\'' +
                ", yxrq='" + yxrq + '\'' +
                ", xkzbh='" + xkzbh + '\'' +
                ", sqdw='" + sqdw + '\'' +
                ", zczb='" + zczb + '\'' +
                ", zsyxq='" + zsyxq + '\'' +
                '}';
    }

    /**
     * One row of the ingredient list: four strings with paired accessors. As a non-static inner
     * class, each instance holds a reference to an enclosing ArgicultureInfoEntity, so code
     * creating one needs that instance, as in entity.new Ingredient(). Nothing here links
     * product_id to the enclosing entity's _id.
     */
    public class Ingredient {

        private String product_id;
        private String id;
        private String active_ingredient;
        private String ingredient_content;

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getActive_ingredient() {
            return active_ingredient;
        }

        public void setActive_ingredient(String active_ingredient) {
            this.active_ingredient = active_ingredient;
        }

        public String getIngredient_content() {
            return ingredient_content;
        }

        public void setIngredient_content(String ingredient_content) {
            this.ingredient_content = ingredient_content;
        }

        /**
         * Called by the outer toString when the ingredient list is printed. Fields appear in
         * declaration order, each in quotes, so a null field shows as 'null', e.g. id='null'.
         */
        @Override
        public String toString() {
            return "Ingredient{" +
                    "product_id='" + product_id + '\'' +
                    ", id='" + id + '\'' +
                    ", active_ingredient='" + active_ingredient + '\'' +
                    ", ingredient_content='" + ingredient_content + '\'' +
                    '}';
        }
    }

    /**
     * One row of the dosage list: crop, insect_control, usage_amount and method as free text
     * beside id and product_id. The same inner-class rule as Ingredient applies, so an instance
     * needs an enclosing entity, e.g. entity.new Dosage(). Its crop field is separate from the
     * outer crop, and setting one leaves the other unchanged.
     */
    public class Dosage {

        private String id;
        private String product_id;
        private String crop;
        private String insect_control;
        private String usage_amount;
        private String method;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getCrop() {
            return crop;
        }

        public void setCrop(String crop) {
            this.crop = crop;
        }

        public String getInsect_control() {
            return insect_control;
        }

        public void setInsect_control(String insect_control) {
            this.insect_control = insect_control;
        }

        /**
         * Text, not a number: quantity and unit stay combined as stored, so summing or comparing
         * amounts needs parsing first.
         */
        public String getUsage_amount() {
            return usage_amount;
        }

        public void setUsage_amount(String usage_amount) {
            this.usage_amount = usage_amount;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        /**
         * Prints id before product_id, following this class's declaration order, which is the
         * reverse of Ingredient's. A null value appears in quotes, e.g. crop='null'.
         */
        @Override
        public String toString() {
            return "Dosage{" +
                    "id='" + id + '\'' +
                    ", product_id='" + product_id + '\'' +
                    ", crop='" + crop + '\'' +
                    ", insect_control='" + insect_control + '\'' +
                    ", usage_amount='" + usage_amount + '\'' +
                    ", method='" + method + '\'' +
                    '}';
        }
    }

}
