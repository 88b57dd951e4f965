/*
 * One page of auctions together with that page's paging information.
 */
package com.fentazo.auctions.svc.node;

import java.util.List;

public class UpcomingAuctionsResponse {
   public List<AuctionSummaryEntry> result_page;
   public QueryInfo query_info;
}
