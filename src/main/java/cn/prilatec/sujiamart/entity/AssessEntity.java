/*
 * Holds one product review as five strings set only by the constructor.
 */
package cn.prilatec.sujiamart.entity;

/**
 * 商品评价
 */
public class AssessEntity {
    /**
     * rating and date_added stay strings, so any numeric or date handling is up to the reader.
     */
    private String author, text, rating, reviews, date_added;

    public AssessEntity(String author, String text, String rating, String reviews, String date_added) {
        this.author = author;
        this.text = text;
        this.rating = rating;
        this.reviews = reviews;
        this.date_added = date_added;
    }

    public String getAuthor() { return author; }
    public String getText() { return text; }
    public String getRating() { return rating; }
    public String getDate_added() { return date_added; }
}
